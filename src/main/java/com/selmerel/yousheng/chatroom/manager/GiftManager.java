/*
 * Loads the chat room's gift list and plays its on-screen gift effects. A static gift list is
 * fetched from the server and cached as JSON text in preferences. It is parsed into a list plus an
 * id-keyed map, and frame archives for "GIF" gifts are requested into per-gift directories marked
 * by a "cf" file. An instance bound to the room activity routes each message by specialEffect: 1
 * flies small icons to mic seats, and 3 joins a one-at-a-time queue of WEBP, frame or SVGA
 * animations, each of which frees the queue when it ends. Gift-box messages use their own queue:
 * boxes flip one by one in grids of nine, then each box's SVGA plays in turn.
 */
package com.selmerel.yousheng.chatroom.manager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.selmerel.yousheng.BaseApplication;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.chatroom.FunChatRoomAct;
import com.selmerel.yousheng.model.Gift;
import com.selmerel.yousheng.model.GiftBox;
import com.selmerel.yousheng.model.RoomInfo;
import com.selmerel.yousheng.model.RoomMsg;
import com.selmerel.yousheng.net.DownApi;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ImageLoader;
import com.selmerel.yousheng.utils.PrefsManager;
import com.selmerel.yousheng.utils.ToastUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 礼物管理， 礼物列表加载，礼物送出动画
 */
public class GiftManager {
    /**
     * Shared by every instance; setGifts refills this same list object instead of replacing it.
     */
    private static List<Gift> gifts = new ArrayList<>();
    /**
     * Only ever written by setGifts, so an id missing from a newer list keeps its old entry here.
     */
    private static HashMap<Integer, Gift> giftMap = new HashMap<>();
    //礼物大动画
    private SVGAImageView svgaFullView;
    //进场动画
    private SVGAImageView svgaJoinView;

    //礼物盒子
    private SVGAImageView svgaBoxView;
    /**
     * Holds rows of up to three box views; each box view's id is its index in boxes, which playBox
     * uses to find it again.
     */
    private LinearLayout boxLayout;

    /**
     * Each flag is true while its queue has an animation in progress and gates the matching poll
     * method.
     */
    private boolean pendingPlaying, joinPlaying, boxPlaying;
    //进场动画消息队列
    private LinkedList<RoomMsg> joinQueue = new LinkedList<>();
    /**
     * Messages with specialEffect 2.
     */
    private LinkedList<RoomMsg> pendingQueue = new LinkedList<>();
    private LinkedList<String> urlQueue = new LinkedList<>();
    /**
     * Whole gift-box messages waiting while an earlier round is still flipping or playing its
     * URLs.
     */
    private LinkedList<RoomMsg> boxMsgQueue = new LinkedList<>();

    //礼物盒子动画
    List<GiftBox> boxes = new ArrayList<>();
    /**
     * SVGA URLs of boxes already laid out, taken one at a time by playBoxQueue after the flips.
     */
    LinkedList<String> boxUrls = new LinkedList<>();
    /**
     * The box list of the round in progress; the delayed cleanup in playBox compares it by
     * identity to tell whether a newer round has started.
     */
    List<GiftBox> pendingBoxes = new ArrayList<>();

    //华丽动画
    private ImageView giftAnimView;
    private ImageView webpView;
    //小动画
    private FrameLayout smallGiftLayout;

    /**
     * Stays null unless the constructor receives a FunChatRoomAct.
     */
    private FunChatRoomAct activity;
    /**
     * Created on first use and shared by box and full-screen SVGA playback.
     */
    SVGAParser svgaParser;

    /**
     * Views are looked up only when the activity is a FunChatRoomAct; otherwise the activity and
     * every view field stay null.
     */
    public GiftManager(RoomNoticeAct activity) {
        if (activity instanceof FunChatRoomAct){
            this.activity = ((FunChatRoomAct) activity);
            giftAnimView = this.activity.findViewById(R.id.iv_gift_anim);
            webpView=this.activity.findViewById(R.id.iv_webp_anim);
            smallGiftLayout=this.activity.findViewById(R.id.fl_small_gift);
            svgaFullView=this.activity.findViewById(R.id.iv_svga_anim);
            svgaJoinView=this.activity.findViewById(R.id.iv_svga_join);
            svgaBoxView=this.activity.findViewById(R.id.iv_svga_box);
            boxLayout=this.activity.findViewById(R.id.ll_gift_box);
        }
    }

    /**
     * Issues the server request, then right away parses the cached JSON so a list is available
     * from preferences; the callback only stores, re-parses and starts downloads when the server's
     * gift JSON differs from the cache.
     */
    public static void loadGifts() {
        ServerApi.getInstance().getGiftListInit(new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject object) {
                JsonElement el = object.get("gifts");
                // Compares serialized text, so any change in the gift array's JSON, even field
                // order, counts as new data.
                if (!TextUtils.equals(el.toString(), PrefsManager.getInstance().getString("gift"))) {
                    PrefsManager.getInstance().putString("gift", el.toString());
                    // A parse failure is only printed, and downloads still run over whatever list
                    // was loaded before.
                    try {
                        parseGifts(el.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    downGift();
                }
            }
        });
        // Any failure here is printed and leaves the current list unchanged, because parseGifts
        // only calls setGifts after a successful parse.
        String val = PrefsManager.getInstance().getString("gift");
        try {
            parseGifts(val);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each "GIF" gift with no cf file yet, requests its archive to dir_gift plus id plus
     * ".zip"; for gift 12 that is dir_gift + "12.zip".
     */
    private static void downGift() {
        for (int i = 0; i < gifts.size(); i++) {
            Gift gift = gifts.get(i);
            if (TextUtils.equals(gift.getAnimationType(), "GIF")) {
                if (!hasGiftFiles(gift.getId())) {
                    String file = DownApi.get().dir_gift + gift.getId() + ".zip";
                    DownApi.get().downGift(gift.getAnimationUrl(), file);
                }
            }
        }
    }

    /**
     * Throws on malformed JSON before setGifts runs, so the previous list survives a bad input.
     */
    public static void parseGifts(String json) throws Exception {
        JsonParser parser = new JsonParser();
        JsonElement node = parser.parse(json);
        Gson gson = new Gson();
        List<Gift> gifts = gson.fromJson(node, new TypeToken<List<Gift>>() {
        }.getType());
        setGifts(gifts);
    }

    /**
     * 设置礼物列表 ，hashmap方便取出礼物媒介类型
     */
    public static void setGifts(List<Gift> gs) {
        // Cleared and refilled in place so any holder of the static list sees the new contents.
        gifts.clear();
        gifts.addAll(gs);
        for (int i = 0; i < gifts.size(); i++) {
            giftMap.put(gifts.get(i).getId(), gifts.get(i));
        }
    }

    /**
     * The id is appended straight to dir_gift with no separator; gid 12 gives dir_gift + "12".
     */
    public static String getGiftDir(int gid) {
        return DownApi.get().dir_gift + gid;
    }

    /**
     * Reads the gift's cf file, joining its lines without newlines, and maps the text to Config
     * with Gson; throws IOException if the file is absent.
     */
    public static Config readConfig(int gid) throws IOException {
        File dir = new File(DownApi.get().dir_gift + gid, "cf");
        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(new FileReader(dir));
        // ready() ends the loop once the reader reports no more buffered input.
        while (br.ready()) {
            sb.append(br.readLine());
        }
        br.close();
        return new Gson().fromJson(sb.toString(), Config.class);
    }

    /**
     * The cf file alone marks a gift's frames as present; downGift and playGif both rely on this
     * check.
     */
    public static boolean hasGiftFiles(int gid) {
        File f = new File(DownApi.get().dir_gift + gid, "cf");
        return f.exists();
    }

    /**
     * playGif multiplies time by 1000 for milliseconds and loads frames 0 through num, so num + 1
     * frame files are read.
     */
    public class Config implements Serializable {
        public String name;
        public int time;//总时长
        public int num;//帧数量
    }

    /**
     * Queues the message, and starts a round right away only when nothing is flipping, no box URLs
     * wait and the box list is empty; otherwise playBoxQueue picks the message up later.
     */
    public void addGiftBox(RoomMsg msg) {
        ToastUtils.log("addGiftBoxMsg---- " + msg.list.size());
        boxMsgQueue.add(msg);
        if (boxPlaying|| boxUrls.size()!=0|| boxes.size()!=0){

        }else {
            // Takes the head of the queue, which is the oldest waiting message.
            RoomMsg roomMsg = boxMsgQueue.poll();
            pendingBoxes=roomMsg.list;
            boxes.addAll(pendingBoxes);
            playBox(0);
        }
    }
    /**
     * Advances the box pipeline: when every queued URL has played and messages wait, it clears the
     * grid and starts the next round; otherwise it plays the next URL unless one is already
     * playing.
     */
    private void playBoxQueue() {
        ToastUtils.log("----isplay"+boxPlaying+"==="+boxUrls.size()+"=="+boxMsgQueue.size());
        ToastUtils.log("----isplay=="+boxMsgQueue.toString());
        if (boxUrls.size()==0&&boxMsgQueue.size()>0){
            boxes.clear();
            boxLayout.removeAllViews();
            RoomMsg poll = boxMsgQueue.poll();
            pendingBoxes=poll.list;
            boxes.addAll(pendingBoxes);
            playBox(0);
            return;
        }

        // boxPlaying keeps a second URL from starting while one is decoding or playing.
        if (boxUrls.isEmpty() || boxPlaying) return;
        ToastUtils.log("addGiftBoxMsg---- ");
        String url =boxUrls.poll();
        boxPlaying = true;
        // If playing throws, for example on a malformed URL, the flag is released and the next URL
        // is tried by recursion.
        try {
            playBoxUrl(url);
        } catch (Exception e) {
            boxPlaying = false;
            playBoxQueue();
        }
    }
    /**
     * Flips box i, and at the start of each group of nine builds that group's views and queues
     * their URLs; when the second half of a flip ends it moves to box i + 1, so boxes flip
     * strictly in order.
     */
    private void playBox(int i){
        ToastUtils.log("====playBox=="+i+"---"+boxes.size());
        // Past the last box, the list is cleared and after 1500 ms the grid is removed and
        // boxPlaying released, unless a newer round has replaced pendingBoxes by then.
        if (i>=boxes.size()){
            boxes.clear();
            final List<GiftBox> grid = pendingBoxes;
            org.xutils.x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (grid != pendingBoxes) return;
                    boxLayout.removeAllViews();
                    boxPlaying=false;
                }
            },1500);
            return;
        }
        int next = i+1;
        ToastUtils.log("+++++++++55555"+i+"+++"+(i%9==0));
        //一次最多9个盒子
        if (i%9==0){
            boxLayout.removeAllViews();
            int length = 9;
            if (i+9>boxes.size()){
                length=boxes.size()-i;
            }
            for (int j = 0; j < length; j++) {
                // A new centered row starts every third box; p is always the newest row.
                if (j%3==0){
                    LinearLayout ll=new LinearLayout(activity);
                    ll.setGravity(Gravity.CENTER);
                    boxLayout.addView(ll);
                }
                LinearLayout p = (LinearLayout) boxLayout.getChildAt(boxLayout.getChildCount() - 1);
                if (i+j>=boxes.size()){
                    playBox(next);
                    return;
                }
                GiftBox giftBox = boxes.get(i+j);
                // URLs are added in layout order, so playback later follows the same order as the
                // flips.
                boxUrls.addLast(giftBox.getAnimationUrl());
                ToastUtils.logWithTag("++++++++++++11",giftBox.toString());
                View view = View.inflate(activity, R.layout.view_gift_box, null);
                //设置view的id作为盒子的id用于镜头的区分
                view.setId(i + j);
                view.setLayoutParams(new LinearLayout.LayoutParams(-2,
                        -2));
                ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
                ImageView iv_resource = (ImageView) view
                        .findViewById(R.id.iv_body);
                TextView tv_resource= (TextView) view
                        .findViewById(R.id.tv_body);
                TextView tv_jiazhi_num = (TextView) view
                        .findViewById(R.id.tv_jiazhi_value);

                ImageLoader.getInstance().loadAuto(giftBox.getGiftImg(), iv_resource);
                ImageLoader.getInstance().loadCircleDefault(giftBox.getUserImage(), iv_head);

                tv_resource.setText(giftBox.getGiftName()+"\nx"+giftBox.getGiftNum());
                tv_jiazhi_num.setText(giftBox.getGiftPrice()+"钻");
                tv_jiazhi_num.setVisibility(View.GONE);
                p.addView(view);
            }
        }
        // Larger rounds flip faster: 400 ms per half, 350 above 9 boxes, 300 above 18.
        int duration = 400;
        if (this.boxes.size() > 9) {
            duration = 350;
        }
        if (this.boxes.size() > 18) {
            duration = 300;
        }
        View view = boxLayout.findViewById(i);
        View frontView = view.findViewById(R.id.ll_back);
        View backView = view.findViewById(R.id.ll_body);
        // First half: the front turns edge-on (0 to 90 degrees) while shrinking to 0.8 height.
        ObjectAnimator animBakFront = ObjectAnimator.ofFloat(frontView,
                "rotationY", 0, 90);
        // Second half: the back turns from -90 to 0 with overshoot while growing back to full
        // height.
        ObjectAnimator animFrontBak = ObjectAnimator.ofFloat(backView,
                "rotationY", -90, 0);
        final ObjectAnimator animFrontY = ObjectAnimator.ofFloat(frontView,
                "scaleY", 1, 0.8f);
        final ObjectAnimator animBackY = ObjectAnimator.ofFloat(backView,
                "scaleY", 0.8f, 1);
        animFrontBak.setInterpolator(new OvershootInterpolator(2f));// 动画效果
        final int finalDuration = duration;
        animFrontBak.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                playBox(next);
                ToastUtils.log("next=="+next+"---gifturlsize=="+boxUrls.size());
                // playBox(next) has already built the next group's views and URLs, so this matches
                // only after the last box. With 12 boxes, the 9th flip adds 3 URLs (size 12, next
                // 9), and only the 12th gives next 12 and starts URL playback.
                if (next==boxUrls.size()){
                    playBoxQueue();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animBakFront.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                frontView.setVisibility(View.GONE);
               // The second half starts only after the front has turned edge-on, so the two faces
               // never show at once.
               animFrontBak.setDuration(finalDuration).start();
               animBackY.setDuration(finalDuration).start();
                backView.setVisibility(View.VISIBLE);
                ToastUtils.log("onAnimationEnd========");
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Both front animations run in parallel for the chosen duration.
        animBakFront.setDuration(duration).start();
        animFrontY.setDuration(duration).start();

    }


    /**
     * Decodes the box SVGA from its URL and plays it once on the box view; on finish or decode
     * error the flag is released and playBoxQueue moves to the next URL or the next round.
     */
    private void playBoxUrl(String url) throws Exception{
        if (svgaParser == null) {
            svgaParser = new SVGAParser(BaseApplication.getInstance());
        }
        ToastUtils.log("url======="+url);
        svgaParser.decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                svgaBoxView.setImageDrawable(drawable);
                svgaBoxView.setLoops(1);
                svgaBoxView.startAnimation();
                ToastUtils.log("ivBoxSiv:startAnimation");
            }

            @Override
            public void onError() {
                boxPlaying=false;
                playBoxQueue();
            }
        });
        // Replaced on every call, so only the latest box URL's finish reaches playBoxQueue.
        svgaBoxView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                ToastUtils.log("isPlayBox:onFinished");
                boxPlaying=false;
                playBoxQueue();
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int i, double v) {

            }
        });
    }

    /**
     * 添加进场消息
     */
    public void addJoinMsg(RoomMsg msg) {
        // Only messages with a car URL are played; marking them specialEffect 3 and isJoin sends
        // them to the join queue, where the URL suffix picks the player.
        if (!TextUtils.isEmpty(msg.carUrl)) {
            msg.specialEffect = 3;
            msg.isJoin=true;
            dispatchMsg(msg);
        }
    }

    /**
     * Values other than 1, 2 and 3 are ignored.
     */
    public void dispatchMsg(RoomMsg msg) {
        int special = msg.specialEffect;
        if (special == 1) {
            showGiftMsg(msg);
        } else if (special == 2) {
            addPendingMsg(msg);
        } else if (special == 3) {
            joinQueue.add(msg);
            pollJoin();
        }
    }

    public void addPendingMsg(RoomMsg msg) {
        pendingQueue.add(msg);
        pollPending();
    }

    private void pollPending() {
        if (pendingQueue.isEmpty() || pendingPlaying) return;
        RoomMsg msg = pendingQueue.poll();
        pendingPlaying = true;

    }

    /**
     * Plays one join message at a time; if playMsg throws, the flag is released and the next
     * message is tried, so unplayable messages are skipped in one call chain. Each player calls
     * back here when it ends.
     */
    private void pollJoin() {
        if (joinQueue.isEmpty() || joinPlaying) return;
        RoomMsg msg = joinQueue.poll();
        joinPlaying = true;
        try {
            playMsg(msg);
        } catch (Exception e) {
            joinPlaying = false;
            pollJoin();
        }
    }
    /**
     * Join messages choose a type by the car URL's ending; gift messages take the animation type
     * stored for their gift id. A gid absent from giftMap makes get return null and the call
     * throws, which pollJoin handles like any other failure.
     */
    private void playMsg(RoomMsg msg) throws Exception {
        String type;
        if (msg.isJoin) {
            if (msg.carUrl.endsWith("webp")) {
                type = "WEBP";

            } else if (msg.carUrl.endsWith("svga")) {
                type = "SVGA";
            } else {
                throw new Exception("不支持该类型");
            }
        } else {
            int gid = msg.gid;
            type = giftMap.get(gid).getAnimationType();
        }
        if (TextUtils.equals(type, "WEBP")) {
            playWebp(msg);
        } else if (TextUtils.equals(type, "GIF")) {
            playGif(msg);
        } else if (TextUtils.equals(type, "SVGA")) {
            playSvga(msg);
        } else {
            // An unknown type still shows the small seat animation, then throws so the queue moves
            // on.
            showGiftMsg(msg);
            throw new Exception("不支持该类型");
        }
    }

    /**
     * Plays the car or gift SVGA once on the full-screen view; finish or decode error releases the
     * join queue.
     */
    private void playSvga(RoomMsg msg) throws MalformedURLException {
        String url= msg.isJoin?msg.carUrl:giftMap.get(msg.gid).getAnimationUrl();
        if (svgaParser == null) {
            svgaParser = new SVGAParser(BaseApplication.getInstance());
        }
        svgaParser.decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                svgaFullView.setImageDrawable(drawable);
                svgaFullView.setLoops(1);
                svgaFullView.startAnimation();
                ToastUtils.log("ivFullSiv:startAnimation");
            }

            @Override
            public void onError() {
                joinPlaying=false;
                pollJoin();
            }
        });
        svgaFullView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                ToastUtils.log("ivFullSiv:onFinished");
                joinPlaying=false;
                pollJoin();
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int i, double v) {
            }
        });
    }

    /**
     * Loads the image into the WEBP view, scales it 0 to 1 to 0.5 over 3000 ms, then fades it out
     * over 1500 ms; end or cancel clears the view and releases the join queue.
     */
    private void playWebp(RoomMsg msg) {
        ImageLoader.getInstance().loadAuto(msg.isJoin ? msg.carUrl : msg.giftImg,webpView);
        AnimatorSet animatorAllSet = new AnimatorSet();
        AnimatorSet animatorBackSet = new AnimatorSet();
        // Resets opacity left at 0 by the previous fade.
        webpView.setAlpha(1);///透明度
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(webpView, "scaleX",0, 1, 0.5f);//先放大后放小
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(webpView, "scaleY",0, 1, 0.5f);
        animatorAllSet.play(scaleX);
        animatorAllSet.play(scaleY);
        animatorAllSet.setDuration(3000);//动画持续时间
        //消失
        ObjectAnimator scaleXBack = ObjectAnimator.ofFloat(webpView, "alpha", 1, 0);
        scaleXBack.setDuration(1500);
        // The fade is ordered after the scale set inside one set, so starting that set runs both
        // in sequence.
        animatorBackSet.play(scaleXBack).after(animatorAllSet);//在animatorall执行后面执行
        animatorBackSet.start();
        animatorBackSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                webpView.setImageBitmap(null);
                joinPlaying=false;
                pollJoin();
            }
            @Override
            public void onAnimationCancel(Animator animation) {
                webpView.setImageBitmap(null);
                joinPlaying=false;
                pollJoin();
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Plays a gift as a frame sequence from its download directory. With num 24 and time 3, it
     * shows 25 frames over 3000 ms, about 120 ms per frame. Without a cf file it shows the small
     * animation and throws so the queue skips it.
     */
    private void playGif(RoomMsg msg) throws Exception {
        ArrayList<String> urls = new ArrayList<>();
        int gid = msg.gid;
        //如果没有找到动画文件
        if (!hasGiftFiles(gid)) {
            showGiftMsg(msg);
            throw new Exception("没有播放文件");
        }

        String path = getGiftDir(gid);
        Config config = readConfig(gid);
        long time = config.time * 1000;

        for (int i = 0; i <= config.num; i++) {
            urls.add(path + "/" + i + ".x");
        }
        // The animated value is the frame index, from 0 to the last path in urls.
        ValueAnimator animator = ValueAnimator.ofInt(0, urls.size() - 1);
        animator.setDuration(time);
        //设置TypeEvaluator，按当前帧序号加载并显示帧图片
        animator.setEvaluator(new IntEvaluator() {
            // Kept per animator so each frame is decoded at most once, only when the index moves
            // forward.
            int lastIndex = -1;

            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                int is = startValue;
                int ie = endValue;
                // The cast truncates: fraction 0.5 with end 24 gives frame 12.
                int currentValue = (int) (is + fraction * (ie - is));
                //将当前的值显示
                if (currentValue > lastIndex && currentValue < urls.size()) {
                    lastIndex = currentValue;
                    Bitmap bitmap = BitmapFactory.decodeFile(urls.get(lastIndex));
                    // A frame that fails to decode leaves the previous bitmap on screen.
                    if (bitmap != null) giftAnimView.setImageBitmap(bitmap);
                }
                return currentValue;
            }
        });
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                giftAnimView.setImageBitmap(null);
                joinPlaying = false;
                pollJoin();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                giftAnimView.setImageBitmap(null);
                joinPlaying = false;
                pollJoin();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * 小礼物动画
     */
    private void showGiftMsg(RoomMsg msg) {
        Gift gift = giftMap.get(msg.gid);
        if (gift==null)return;

        if (msg.type==19){
            for (int i = 0; i < 10; i++) {
                flyGiftToSeat(msg,i,gift.getAnimationType());
            }
        }else if (msg.type==8){
            flyGiftToSeat(msg,activity.initFloatView().findSeat(msg.toUid),gift.getAnimationType());
        }
    }

    /**
     * 送礼到麦上
     */
    private void flyGiftToSeat(RoomMsg msg,int r,String giftType){
        // Keeps only the seats each layout uses: 2 mics allow seats 8 and 9, 3 allow 9, 0 and 3,
        // and 6 allow 9, 8 and 0 to 3. Other counts pass every seat, and the -1 check then drops a
        // seat that was not found.
        RoomInfo roomInfo = activity.initFloatView().getRoom();
        if (roomInfo.micCounts == 2) {
            if (!(r == 9 || r == 8)) {
                return;
            }
        } else if (roomInfo.micCounts == 3) {
            if (!(r == 9 || r == 0 || r == 3)) {
                return;
            }
        } else if (roomInfo.micCounts == 6) {
            if (!(r == 9 || r == 8 || r == 0 || r == 1 || r == 2 || r == 3)) {
                return;
            }
        }
        if (r==-1)return;

        final View view = View.inflate(activity, R.layout.view_gift_small,
                null);
        ImageView ivRes = view.findViewById(R.id.iv_gift);
        TextView textBouce = view.findViewById(R.id.tv_count);
        // The count label is set only for more than one gift.
        if (msg.count>1){
            textBouce.setText(String.format("X%s", msg.count));
        }

        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        view.setLayoutParams(layoutParams);


        if (TextUtils.equals(giftType, "WEBP")) {
            ImageLoader.getInstance().loadAuto(msg.giftImg,ivRes);
        } else {
            ImageLoader.getInstance().loadAuto(msg.giftImg,ivRes);
        }
        AnimatorSet animatorSet = new AnimatorSet();

        View room_mic_user_rl = activity.initFloatView().getHeadView(r);

        int[] start = new int[2];
        // getLocationOnScreen overwrites the window coordinates, so start ends up holding screen
        // coordinates.
        room_mic_user_rl.getLocationInWindow(start);
        room_mic_user_rl.getLocationOnScreen(start);
        // Unary minus binds before the shift, so a 1080 px screen gives -540. The icon starts
        // centered, so seat x 100 with width 200 gives desX = 100 - 540 + 100 = -340, toward the
        // seat's center.
        int targetRoomX = -ToastUtils.getInstance().getScreenWidth(activity, false)>>1;
        int startX = start[0] + targetRoomX;

        float desX = startX + (room_mic_user_rl.getWidth()>>1);
        float desY=start[1];

        //向上位移
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view,
                "translationY", 0,(msg.gid==2)?start[1]-ToastUtils.getDimen(R.dimen.size_px_60_w750):desY);
        //水平位移
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view,
                "translationX", 0f, desX);
        //缩放

        ObjectAnimator scaleXIn = ObjectAnimator.ofFloat(view, "scaleX",0, 1+ msg.count/500f,(msg.gid==2)?1:0.5f);//先放大后放小
        // Scales pop from 0 to 1 + count/500 and settle at 0.5, or at 1 for gift id 2; 100 gifts
        // peak at 1.2.
        ObjectAnimator scaleYIn = ObjectAnimator.ofFloat(view, "scaleY",0, 1+ msg.count/500f,(msg.gid==2)?1:0.5f);
        // The four animators share the set's 2500 ms duration and run together.
        animatorSet.setDuration(2500);
        animatorSet.play(animatorY);
        animatorSet.play(animatorX);
        animatorSet.play(scaleXIn);
        animatorSet.play(scaleYIn);

        //大礼物 往上飞
        if (msg.gid==2){
            // Adds one more scaleY target; for count 100 it is 0.2 + 1 + 100/5001, about 1.22,
            // started with no delay.
            android.animation.ObjectAnimator scaleYOut1 = android.animation.ObjectAnimator.ofFloat(view, "scaleY", msg.count/500f + (1 + msg.count/5001f));
            animatorSet.play(scaleYOut1).after(0);
        }
        // The view is added before starting and removed from the layout when the set ends.
        smallGiftLayout.addView(view);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                smallGiftLayout.removeView(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });


    }

    /**
     * Empties the join, pending and box queues, stops the full-screen SVGA, and removes any box
     * grid on screen.
     */
    public void clear() {
        joinQueue.clear();
        pendingQueue.clear();
        svgaFullView.stopAnimation(true);

        boxMsgQueue.clear();
        boxUrls.clear();
        boxes.clear();
        boxLayout.removeAllViews();

    }
}
