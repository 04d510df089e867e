/*
 * Drives a chat-room seat panel and an embedded twenty-one card game inside a vertical
 * LinearLayout. Ten seats share one index: 0–7 are the two rows of four grid seats, 8 is the right
 * header mic and 9 is the left header mic. The server's card, stop and hit data use 1-based
 * positions, so the code converts with micLocation - 1 and findSeat + 1. Seat data arrives through
 * setMics and setRoom and is drawn by updateSeat and bindSeat. Game messages enter through
 * onRoomMessage, which stores cards and round and runs dealCards; dealing ends in refreshCards for
 * a round or showResult once the game is over, and cancelGame stops it all.
 */
package com.selmerel.yousheng.chatroom.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.selmerel.yousheng.BaseApplication;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.FunChatRoomAct;
import com.selmerel.yousheng.model.Game21Card;
import com.selmerel.yousheng.model.Game21Info;
import com.selmerel.yousheng.model.RoomInfo;
import com.selmerel.yousheng.model.RoomMic;
import com.selmerel.yousheng.model.RoomMsg;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.AnimUtils;
import com.selmerel.yousheng.utils.ImageLoader;
import com.selmerel.yousheng.utils.PrefsManager;
import com.selmerel.yousheng.utils.ToastUtils;
import com.selmerel.yousheng.view.WaveView;
import com.selmerel.yousheng.view.popup.MenuHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the seat and game state for one room screen; the container's context must be a
 * FunChatRoomAct, and its parent must be a FrameLayout before any card dealing or winner badge is
 * shown.
 */
public class Game21Panel {

    /**
     * Receives seat taps with the panel's seat index (0–9), the tapped view and the mic bound to
     * that index; for the two header seats the whole header view is passed as the view.
     */
    public interface OnMicClickListener {
        void onMicClick(int mic, View micView, RoomMic roomMic);
    }
    private LinearLayout container;
    /**
     * Starts as an empty RoomInfo so room fields can be read before setRoom is called.
     */
    private RoomInfo room = new RoomInfo();
    public OnMicClickListener listener;
    private FunChatRoomAct activity;
    private boolean isHost;
    private boolean inGame;
    /**
     * Header mics: leftMic is index 9 and rightMic is index 8. setMics replaces both objects, so
     * references held across that call go stale.
     */
    private RoomMic leftMic = new RoomMic();
    private RoomMic rightMic = new RoomMic();
    /**
     * Grid mics for indexes 0–7. The constructor fills eight placeholders; updateMics later swaps
     * in the caller's sub-list.
     */
    List<RoomMic> mics = new ArrayList<>();
    /**
     * One queue per grid seat; within this class they are only created and emptied by reset.
     */
    private ArrayList<LinkedList<Integer>> seatQueues  = new ArrayList<>();
    /**
     * Runs the delayed gif clearers and roll hiders; reset drops everything queued on it.
     */
    private Handler handler = new Handler();
    View headView;
    View[] seatViews = new View[8];
    /**
     * Indexed like seats: 0–7 come from the grid items, 8 and 9 from the header's right and left
     * wave views.
     */
    WaveView[] waveViews = new WaveView[10];
    View rightMicFrame;
    private boolean showNumbers;
    private SVGAParser svgaLoader;

    LinearLayout[] seatRows = new LinearLayout[2];
    View game21View;
    /**
     * Pending gif-clearing runnables per seat index, so a new gif can cancel the old timeout.
     */
    Runnable[] gifClearers = new Runnable[10];

    MediaPlayer startSound = null;
    /**
     * Player for the last-seconds warning, kept so stopTimerSound can cut it when the user stops
     * or hits.
     */
    MediaPlayer timerSound = null;

    /**
     * 当前轮
     */
    private int round;
    /**
     * 倒计时
     */
    private int timeLimit;
    /**
     * Single round countdown; startCountdown cancels the previous one before replacing it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Cards dealt by the latest message. The list instance lives as long as the panel because
     * setGameCards refills it in place, and dealTask and flyCardToSeat read it.
     */
    private List<Game21Card> cards;
    /**
     * Full table snapshot from the latest message; refreshCards and showResult prefer it over
     * cards and set it to null once drawn.
     */
    private List<Game21Card> totalCards;
    /**
     * Overlay holding the card-back images; it is added to the container's parent so cards can fly
     * over the seats.
     */
    private FrameLayout cardsLayer;
    /**
     * Winner badge on the same parent FrameLayout; removed before each new deal or badge.
     */
    private ImageView winTopImage;

    /**
     * Casts the container's context to FunChatRoomAct, so the panel works only inside that
     * activity. Eight placeholder mics and queues are made before initViews, so getMic and
     * bindSeat never see an empty list.
     */
    public Game21Panel(LinearLayout container, OnMicClickListener listener) {
        this.container = container;
        this.activity = (FunChatRoomAct) container.getContext();
        this.cards = new ArrayList<>();
        this.listener = listener;
        int count = 8;
        this.round = 1;
        for (int i = 0; i < count; i++) {
            RoomMic mic = new RoomMic();
            mics.add(mic);
            seatQueues.add(new LinkedList<>());
        }
        initViews();
    }

    /**
     * Shows or hides the number badges by running updateSeat for all ten indexes, which rebinds
     * each seat completely.
     */
    public void setShowNumbers(boolean showNumbers) {
        this.showNumbers = showNumbers;
        Log.e("TAGA", "===" + this.showNumbers + "===start=");
        for (int i = 0; i < 10; i++) {
            Log.e("TAGA", "===" + this.showNumbers + "===" + i);
            updateSeat(i);
        }
    }

    public void setHost(boolean host) {
        this.isHost = host;
    }

    /**
     * The close, start and restart controls show when the user is host or in the game. isHost is
     * read here and not when setHost runs, so setHost must come first to take effect.
     */
    public void setInGame(boolean inGame) {
        this.inGame = inGame;

        game21View.findViewById(R.id.iv_21_close).setVisibility(isHost || this.inGame ? View.VISIBLE : View.GONE);
        game21View.findViewById(R.id.tv_21_start).setVisibility(isHost || this.inGame ? View.VISIBLE : View.GONE);
        game21View.findViewById(R.id.tv_21_restart).setVisibility(isHost|| this.inGame ? View.VISIBLE : View.GONE);
    }

    /**
     * Adds views to the container in a fixed order: header, hidden game panel, then two rows of
     * four weighted seat items, so the game panel sits between the header and the seats. Grid seat
     * in row i, column j gets index i*4+j, e.g. row 1, column 2 is seat 6.
     */
    private void initViews() {
        View header = View.inflate(activity, R.layout.view_mic_head, null);
        // Header taps use fixed indexes: left is 9, right is 8.
        header.findViewById(R.id.civ_head_left).setOnClickListener(v -> {
            listener.onMicClick(9, header, leftMic);
        });
        header.findViewById(R.id.civ_head_right).setOnClickListener(v -> {
            listener.onMicClick(8, header, rightMic);
        });
        this.rightMicFrame = header.findViewById(R.id.fl_right_mic);
        container.addView(header);

        createGameView();

        headView = header;
        for (int i = 0; i < 2; i++) {
            LinearLayout rowLayout = new LinearLayout(activity);
            seatRows[i]=rowLayout;
            rowLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            container.addView(rowLayout);
            for (int j = 0; j < 4; j++) {
                View view = View.inflate(activity, R.layout.item_room_mic, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                params.weight = 1;
                view.setLayoutParams(params);
                rowLayout.addView(view);
                seatViews[i * 4 + j] = view;
                waveViews[i * 4 + j] = view.findViewById(R.id.waveView);

                int finalI = i;
                int finalJ = j;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getMic is read at tap time, so a list swapped in later by setMics is
                        // used.
                        listener.onMicClick(finalI * 4 + finalJ, view, getMic(finalI * 4 + finalJ));
                    }
                });
            }
        }

        // The header wave views fill the last two slots so updateSpeaking can index all ten seats.
        waveViews[9] = header.findViewById(R.id.wave_left);
        waveViews[8] = header.findViewById(R.id.wave_right);
    }

    /**
     * Redraws one seat: 0–7 go to bindSeat, 8 and 9 are drawn here from the header, and any other
     * index is ignored.
     */
    public void updateSeat(int pos) {
        Log.e("TAGA", "===" + showNumbers + "===pos=" + pos);

        if (pos < 8 && pos > -1) {
            bindSeat(pos);
        } else if (pos == 8) {
            TextView tvName = headView.findViewById(R.id.tv_right_name);
            ImageView ivHead = headView.findViewById(R.id.civ_head_right);
            ImageView ivLevel = headView.findViewById(R.id.civ_head_right_level);
            ImageView ivLogo = headView.findViewById(R.id.iv_right_logo);
            ImageView ivMuteMic = headView.findViewById(R.id.iv_right_mute_mic);
            ImageView ivAdmin = headView.findViewById(R.id.iv_admin_right);
            // The fallback label for an empty right mic depends on the layout: the mic 5 label
            // when micCounts is 6, the waiting label when it is 2, otherwise the mic 9 label.
            String name = "9号麦";
            if (room.micCounts == 6) {
                name = "5号麦";
            } else if (room.micCounts == 2) {
                name = "虚位以待";
            }
            tvName.setText(!TextUtils.isEmpty(rightMic.getNickname()) ? rightMic.getNickname() : name);
            ivMuteMic.setVisibility(rightMic.isMute() ? View.VISIBLE : View.GONE);
            ivAdmin.setVisibility(rightMic.isAdmin() ? View.VISIBLE : View.GONE);
            // Online shows portrait and level image; offline clears the level and shows the
            // stopped or normal empty-seat icon depending on isStop.
            if (rightMic.onLine()) {
                ImageLoader.getInstance().loadCircleWithError(rightMic.getPortraitAddress(), ivHead, ImageLoader.getSexPlaceholder(rightMic.sex));
                ImageLoader.getInstance().loadAuto(rightMic.levelUrl,ivLevel);
            } else {
                ivLevel.setImageBitmap(null);
                ivHead.setImageResource(rightMic.isStop()?R.drawable.ic_mic_stop: R.drawable.ic_mic_nor);
            }
            // The card label is only hidden here for an empty seat; showing it is left to
            // refreshCards.
            if (!rightMic.onLine()){
                headView.findViewById(R.id.tv_game_card_right).setVisibility(View.GONE);
            }
            // The number badge follows showNumbers and shows blueAmount as plain text.
            headView.findViewById(R.id.ll_number_right).setVisibility(showNumbers ? View.VISIBLE : View.GONE);
            ((TextView) headView.findViewById(R.id.tv_number_right)).setText("" + rightMic.blueAmount);


        } else if (pos == 9) {
            View left = headView;
            TextView tvName = left.findViewById(R.id.tv_left_name);
            SVGAImageView leftlevelJoin = left.findViewById(R.id.civ_head_left_level);
            ImageView ivHead = left.findViewById(R.id.civ_head_left);
            ToastUtils.log("---micLeft.isJoin="+leftMic.isJoin+"------"+leftMic.levelUrl);
            // The left seat uses isJoin, set by setMics from whether the server entry had a user,
            // rather than onLine; without a user it shows the owner-left label and icon.
            if (leftMic.isJoin) {
                ImageLoader.getInstance().loadCircleWithError(leftMic.getPortraitAddress(), ivHead, ImageLoader.getSexPlaceholder(leftMic.sex));
                try {
                    // An empty level URL hides the animated level; otherwise loadLevel fetches and
                    // plays it. A malformed URL is only logged, leaving the view visible but
                    // unchanged.
                    if (TextUtils.isEmpty(leftMic.levelUrl)) {
                        leftlevelJoin.setVisibility(View.GONE);
                    } else {
                        leftlevelJoin.setVisibility(View.VISIBLE);
                        loadLevel(leftMic.levelUrl,leftlevelJoin);
                    }
                } catch (MalformedURLException e) {
                    ToastUtils.log("levelJoin:MalformedURLException=="+e.getMessage());
                    e.printStackTrace();
                }
                tvName.setText(leftMic.getNickname());
            } else {
                tvName.setText("房主已离开");
                ivHead.setImageResource(R.drawable.ic_mic_out);
                leftlevelJoin.setImageBitmap(null);
            }
            if (!leftMic.onLine()){
                left.findViewById(R.id.tv_game_card_left).setVisibility(View.GONE);
            }
            left.findViewById(R.id.ll_number_left).setVisibility(showNumbers ? View.VISIBLE : View.GONE);
            ((TextView) left.findViewById(R.id.tv_number_left)).setText("" + leftMic.blueAmount);


        }
    }

    /**
     * Decodes an SVGA animation from the URL with one lazily created parser shared by all seats,
     * and plays it once on the target view when decoding completes; decode errors are only logged.
     * new URL throws before any request starts, which is why callers catch MalformedURLException.
     */
    private void loadLevel(String levelJoinUrl, SVGAImageView leftlevelJoin) throws MalformedURLException {
        if (svgaLoader == null) {
            svgaLoader = new SVGAParser(BaseApplication.getInstance());
        }
        svgaLoader.decodeFromURL(new URL(levelJoinUrl), new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                com.opensource.svgaplayer.SVGADrawable drawable = new com.opensource.svgaplayer.SVGADrawable(videoItem);
                leftlevelJoin.setImageDrawable(drawable);
                leftlevelJoin.setLoops(1);
                leftlevelJoin.startAnimation();
                ToastUtils.log("levelJoin:startAnimation");
            }

            @Override
            public void onError() {
                ToastUtils.log("levelJoin:onError()");
            }
        });

        // This callback only logs and is replaced on every call.
        leftlevelJoin.setCallback(new com.opensource.svgaplayer.SVGACallback(){
            @Override
            public void onFinished() {
                ToastUtils.log("levelJoin:onFinished");
            }

            @Override
            public void onRepeat() {
                ToastUtils.log("levelJoin:onRepeat");
            }

            @Override
            public void onStep(int i, double v) {
                ToastUtils.log("levelJoin:onStep");
            }
        });
    }

    /**
     * Starts the roll animation on a seat's random image; indexes outside 0–9 do nothing. icon is
     * the 1-based result frame.
     */
    public void playRandom(int pos, int icon) {
        if (pos < 8 && pos > -1) {
            ImageView ivRandom = findSeatChild(pos, R.id.iv_random);
            playRandomAnim(ivRandom, icon);
        } else if (pos == 8) {
            ImageView ivRandom = headView.findViewById(R.id.iv_random_right);
            playRandomAnim(ivRandom, icon);
        } else if (pos == 9) {
            ImageView ivRandom = headView.findViewById(R.id.iv_random_left);
            playRandomAnim(ivRandom, icon);
        }
    }

    /**
     * Shows a gif over the seat of userId for a few seconds; a user with no seat returns at once.
     */
    public void showGif(String userId, String gifUrl, int second) {
        int pos = findSeat(userId);
        ImageView imageView;
        if (pos < 8 && pos > -1) {
            imageView = findSeatChild(pos, R.id.iv_gif);
        } else if (pos == 8) {
            imageView = headView.findViewById(R.id.iv_gif_right);
        } else if (pos == 9) {
            imageView = headView.findViewById(R.id.iv_gif_left);
        } else {
            return;
        }
        // Durations outside 1–5 seconds fall back to 2: second = 7 gives 2000 ms, second = 4 gives
        // 4000 ms.
        if (second <= 0 || second > 5) second = 2;
        int time = second * 1000;
        // Cancelling the previous clearer for this seat keeps an older timeout from blanking the
        // new gif early.
        if (gifClearers[pos] != null) handler.removeCallbacks(gifClearers[pos]);

        ImageLoader.getInstance().loadAuto(gifUrl, imageView);
        // The clearer nulls its own slot first, so a later call finds no pending clearer to
        // cancel.
        gifClearers[pos] = new Runnable() {
            public void run() {
                gifClearers[pos] = null;
                if (imageView != null) imageView.setImageBitmap(null);
            }
        };
        handler.postDelayed(gifClearers[pos], time);


    }

    /**
     * Builds a one-shot animation of up to twenty frames, 100 ms each, from random icons. A roll
     * already visible on this view is left alone, so rolls on one seat never overlap.
     */
    private void playRandomAnim(ImageView ivRandom, int result) {
        if (ivRandom.getVisibility() == View.VISIBLE)
            return;
        AnimationDrawable kuangdong = new AnimationDrawable();
        kuangdong.setOneShot(true);
        List<Integer> icons = Arrays.asList(randomIcons);
        for (int i = 0; i < 20; i++) {
            // With a result of 1–9 the twentieth frame is that icon, e.g. result 4 ends on
            // randomIcons[3]; any other result leaves twenty random frames. nextInt(9) picks
            // indexes 0–8, matching the nine icons.
            if (i == 19 && result < randomIcons.length + 1 && result > 0) {
                kuangdong.addFrame(activity.getResources().getDrawable(icons.get(result - 1)), 100);
                break;
            }
            kuangdong.addFrame(activity.getResources().getDrawable(icons.get(new Random().nextInt(9))), 100);
        }
        ivRandom.setImageDrawable(kuangdong);
        ivRandom.setVisibility(View.VISIBLE);
        kuangdong.start();
        // The 2-second animation holds its last frame until this hides the view at 4 seconds,
        // which also lets requestRandom accept the next roll.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                kuangdong.stop();
                ivRandom.setImageDrawable(null);
                ivRandom.setVisibility(View.GONE);
            }
        };
        handler.postDelayed(runnable, 4000);
    }

    /**
     * True when findSeat finds the user in any of the ten seats.
     */
    public boolean isSeated(String uid) {
        int pos = findSeat(uid);
        return pos == -1 ? false : true;
    }

    /**
     * Checks left (9), then right (8), then grid seats in order, and returns the first match or
     * -1. TextUtils.equals treats two nulls as equal, so a null uid matches the first seat whose
     * user id is also null.
     */
    public int findSeat(String uid) {
        if (TextUtils.equals(leftMic.getMicUserId(), uid)) {
            return 9;
        }

        if (TextUtils.equals(rightMic.getMicUserId(), uid)) {
            return 8;
        }

        for (int i = 0; i < mics.size(); i++) {
            RoomMic mic = mics.get(i);
            if (TextUtils.equals(uid, mic.getMicUserId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same test as isSeated.
     */
    public boolean hasUser(String uid) {
        return findSeat(uid) != -1;
    }

    /**
     * Asks the server for a roll on the user's seat, sending the 0-based index findSeat returns.
     * Nothing is sent while a roll is still visible, and a user with no seat is ignored. The
     * response callback does nothing; the roll is only drawn when playRandom is called.
     */
    public void requestRandom(String uid) {
        int pos = findSeat(uid);
        ImageView ivRandom = null;
        if (pos < 8 && pos > -1) {
            ivRandom = findSeatChild(pos, R.id.iv_random);
        } else if (pos == 8) {
            ivRandom = headView.findViewById(R.id.iv_random_right);
        } else if (pos == 9) {
            ivRandom = headView.findViewById(R.id.iv_random_left);
        }

        if (ivRandom != null) {
            if (ivRandom.getVisibility() == View.GONE) {
                // 网络请求随机一个
                ServerApi.getInstance().randomMic(room.getId(), pos, new ResponseCallback() {
                    @Override
                    public void onDataReceived(JsonObject data) {
                    }
                });
            } else {
                ToastUtils.getInstance().show("正在随机");
            }
        }
    }

    /**
     * Marks each listed uid's seat in a ten-slot flag array, then starts and shows the wave of
     * each flagged seat whose mic is online and hides all others. A uid matching the left or right
     * mic is not searched for in the grid. Example: the uids of seat 2 and the right mic set flags
     * 2 and 8.
     */
    public void updateSpeaking(List<String> microphones) {

        int[] speaking = new int[10];
        for (int i = 0; i < microphones.size(); i++) {
            String uid = microphones.get(i);
            if (TextUtils.equals(leftMic.getMicUserId(), uid)) {
                speaking[9] = 1;
            } else if (TextUtils.equals(rightMic.getMicUserId(), uid)) {
                speaking[8] = 1;
            } else {
                for (int k = 0; k < mics.size(); k++) {
                    RoomMic mic = mics.get(k);
                    if (TextUtils.equals(uid, mic.getMicUserId())) {
                        speaking[k] = 1;
                    }
                }

            }
        }

        for (int j = 0; j < speaking.length; j++) {
            if (speaking[j] == 1 && this.getMic(j).onLine()) {
                this.waveViews[j].startWave();
                this.waveViews[j].setVisibility(View.VISIBLE);
            } else {
                waveViews[j].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the portrait view for an index: below 8 a grid seat, 8 the right header, anything
     * else the left header. flyCardToSeat uses it as the card's landing target.
     */
    public ImageView getHeadView(int pos) {
        if (pos < 8) {
            return findSeatChild(pos, R.id.iv_head);
        } else if (pos == 8) {
            return headView.findViewById(R.id.civ_head_right);
        } else {
            return headView.findViewById(R.id.civ_head_left);
        }
    }

    /**
     * Never returns null: an index outside 0–9 yields a fresh empty RoomMic that is not stored.
     */
    public RoomMic getMic(int pos) {
        if (pos == 8) {
            return rightMic;
        }
        if (pos == 9) {
            return leftMic;
        }
        if (pos >= 0 && pos < 8) {
            return mics.get(pos);
        }


        return new RoomMic();
    }

    /**
     * Expects exactly ten mics ordered like the seat indexes: 0–7 grid, 8 right, 9 left. Null or
     * any other size is ignored without change.
     */
    public void setMics(List<RoomMic> microphones) {
        int seats = 8;
        if (microphones == null || microphones.size() != seats + 2)
            return;

        // mics becomes a subList view of the caller's list, so later changes to that list show
        // through.
        updateMics(microphones.subList(0, seats));

        rightMic = microphones.get(8);
        updateSeat(8);

        leftMic = microphones.get(9);
        // isJoin records whether the server's left entry held a user before its user id is
        // replaced by the room owner's id, which findSeat and updateSpeaking then match for index
        // 9.
        this.leftMic.isJoin = !TextUtils.isEmpty(this.leftMic.getMicUserId());
        this.leftMic.setMicUserId(this.room.getUserId());
        this.updateSeat(9);

    }

    /**
     * Fixed at ten: the grid plus the two header mics.
     */
    public int getSeatCount() {
        return 10;
    }

    public RoomMic getLeftMic() {
        return leftMic;
    }

    public RoomInfo getRoom() {
        return room;
    }

    /**
     * Stores the room, puts its name on the left header label and wires the announcement dialog,
     * falling back to a stock text when the description is null. refreshMicLayout then applies
     * micCounts. The name label is overwritten by the left mic's nickname or the owner-left text
     * the next time updateSeat(9) runs.
     */
    public void setRoom(RoomInfo room) {
        this.room = room;
        TextView tvRoomName = headView.findViewById(R.id.tv_left_name);

        LinearLayout llRoomAbout = headView.findViewById(R.id.ll_room_about);
        llRoomAbout.setOnClickListener(v -> {
            String[] content = new String[]{"房间公告", room.getExamDesc() == null ? "房主很懒" : room.getExamDesc(), "确认"};
            MenuHelper.getInstance().showRoomAboutDialog(activity, activity.getWindow().getDecorView(), content, null);
        });
        llRoomAbout.setOnClickListener(v -> {
            String[] content = new String[]{"房间公告", room.getExamDesc() == null ? "房主很懒" : room.getExamDesc(), "确认"};
            MenuHelper.getInstance().showRoomAboutDialog(activity, activity.getWindow().getDecorView(), content, null);
        });
        tvRoomName.setText(room.getName());

        refreshMicLayout();
    }

    /**
     * Resets every view it may hide to visible, then hides parts by micCounts: 2 shows only the
     * header, 6 the header and first row, 3 the first row with its middle two seats INVISIBLE and
     * no right header, any other value both rows. INVISIBLE keeps the space, so seats 0 and 3 stay
     * at the row ends. Seats 8, 0 and 3 are redrawn because their empty labels depend on
     * micCounts.
     */
    private void refreshMicLayout() {
        rightMicFrame.setVisibility(View.VISIBLE);
        headView.setVisibility(View.VISIBLE);
        seatRows[0].getChildAt(1).setVisibility(View.VISIBLE);
        seatRows[0].getChildAt(2).setVisibility(View.VISIBLE);
        waveViews[9] = headView.findViewById(R.id.wave_left);
        updateSeat(8);
        updateSeat(0);
        updateSeat(3);
        if (room.micCounts == 2) {
            seatRows[0].setVisibility(View.GONE);
            seatRows[1].setVisibility(View.GONE);
        } else if (room.micCounts == 6) {
            seatRows[0].setVisibility(View.VISIBLE);
            seatRows[1].setVisibility(View.GONE);
        } else if (room.micCounts == 3) {
            rightMicFrame.setVisibility(View.GONE);
            seatRows[0].setVisibility(View.VISIBLE);
            seatRows[1].setVisibility(View.GONE);
            seatRows[0].getChildAt(1).setVisibility(View.INVISIBLE);
            seatRows[0].getChildAt(2).setVisibility(View.INVISIBLE);
            waveViews[9] = headView.findViewById(R.id.wave_left);
        } else {
            seatRows[0].setVisibility(View.VISIBLE);
            seatRows[1].setVisibility(View.VISIBLE);
        }

        game21View.requestLayout();
    }

    /**
     * Drops every pending handler task, including gif clearers and roll hiders, empties the seat
     * queues and stops the game animations and timers.
     */
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        for (int i = 0; i < seatQueues.size(); i++) {
            seatQueues.get(i).clear();
        }
        cancelGame();
    }

    /**
     * Lists seated users other than the current one. The owner comes from the room with location
     * 0; mics 0–8 follow with location index + 1, so grid seats get 1–8 and the right mic 9. The
     * left mic is not read because the owner already stands for it. Example: a user on seat 5 gets
     * location 6.
     */
    public List<User> collectUsers() {
        ArrayList<User> users = new ArrayList<>();
        User owner = new User();
        owner.setId(room.getUserId());
        owner.setNickname(room.getNickname());
        owner.setPortraitAddress(room.getPortraitAddress());
        owner.setSex(room.sex);
        owner.setMicLocation(0);
        if (!TextUtils.equals(owner.getId(), User.get().getId()))
            users.add(owner);

        for (int i = 0; i < 9; i++) {
            RoomMic mic = getMic(i);
            if (mic.onLine()) {
                User user = new User();
                user.setId(mic.getMicUserId());
                user.setMicLocation(i + 1);
                user.setNickname(mic.getNickname());
                user.setPortraitAddress(mic.getPortraitAddress());
                user.setSex(mic.sex);
                if (!TextUtils.equals(user.getId(), User.get().getId()))
                    users.add(user);
            }
        }
        return users;

    }

    /**
     * Replaces the grid list and rebinds all eight seats; the list must hold at least eight
     * entries.
     */
    private void updateMics(List<RoomMic> microphones) {
        mics = microphones;
        for (int i = 0; i < 8; i++) {
            this.bindSeat(i);
        }
    }

    /**
     * Draws one grid seat. The default label is built left to right, so pos + 1 is added as a
     * number first: pos 0 gives the mic 1 label. In the 3-mic layout seats 0 and 3 use the waiting
     * label instead. The portrait is loaded even for an offline seat, where it stays hidden.
     */
    private void bindSeat(int pos) {
        RoomMic mic = mics.get(pos);

        View itemView = seatViews[pos];
        String name = pos + 1 + "号麦";
        if (room.micCounts == 3 && (pos == 0 || pos == 3)) {
            name = "虚位以待";
        }
        String nickname = !TextUtils.isEmpty(mic.getNickname()) ? mic.getNickname() : name;
        TextView tvName = itemView.findViewById(R.id.tv_name);
        ImageView ivHead = itemView.findViewById(R.id.iv_head);
        ImageView ivBgCircle = itemView.findViewById(R.id.iv_bg_circle);
        SVGAImageView levelJoin = itemView.findViewById(R.id.iv_level);
        ImageView ivCloseMic = itemView.findViewById(R.id.iv_close_mic);
        ImageView ivBottom = itemView.findViewById(R.id.iv_bottom);


        tvName.setText(nickname);
        ivHead.setVisibility(mic.onLine() ? View.VISIBLE : View.GONE);
        ivCloseMic.setVisibility(mic.isMute() ? View.VISIBLE : View.GONE);
        ImageLoader.getInstance().loadCircleWithError(mic.getPortraitAddress(), ivHead, ImageLoader.getSexPlaceholder(mic.sex));

        try {
            if (TextUtils.isEmpty(mic.levelUrl)){
                levelJoin.setVisibility(View.GONE);
            }else {
                levelJoin.setVisibility(View.VISIBLE);
                loadLevel(mic.levelUrl,levelJoin);
            }
        } catch (MalformedURLException e) {
            ToastUtils.log("levelJoin:MalformedURLException=="+e.getMessage());
            e.printStackTrace();
        }

        ivBottom.setImageResource(mic.isStop()?R.drawable.ic_mic_stop:R.drawable.ic_mic_nor);

        if (!mic.onLine()){
            itemView.findViewById(R.id.tv_game_card).setVisibility(View.GONE);
        }

        itemView.findViewById(R.id.ll_number).setVisibility(showNumbers ? View.VISIBLE : View.GONE);
        ((TextView)seatViews[pos].findViewById(R.id.tv_number)).setText("" + mic.blueAmount);

    }

    /**
     * Finds a child view inside grid seat pos; pos must be 0–7.
     */
    private <T extends View> T findSeatChild(int pos, int childId) {
        View itemView = seatViews[pos];
        return itemView.findViewById(childId);
    }

    /**
     * Whether the game panel is expanded. While false, sounds and card flights are skipped and
     * only open and close messages are handled.
     */
    public boolean shown;

    /**
     * Animates the panel only when the state changes, so repeated calls with the same value do
     * nothing.
     */
    public void setGameVisible(boolean shown) {
        if (this.shown != shown) {
            this.shown = shown;
            AnimUtils.animateExpandCollapse(activity,game21View,shown,500);
        }
    }

    /**
     * Inflates the game panel hidden and adds it to the container right after the header. Start
     * sends a start request; close asks for confirmation and then sends exit. Both pass a null
     * callback, so nothing here reacts to the response.
     */
    private void createGameView() {
        View game21View = View.inflate(activity, R.layout.view_game21, null);
        game21View.setVisibility(View.GONE);
        container.addView(game21View);
        this.game21View = game21View;


        game21View.findViewById(R.id.tv_21_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServerApi.getInstance().startGame21(room.getId(), null);
            }
        });

        game21View.findViewById(R.id.iv_21_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] content = new String[]{"温馨提示", "游戏正在进行中，确定要退出？", "退出游戏后，所有玩家的分数将清零", "确定退出"};
                MenuHelper.getInstance().showConfirmDialog(activity, content, new MenuHelper.StringCallback() {
                    @Override
                    public void onResult(String result) {
                        ServerApi.getInstance().exitGame21(room.getId(),null);
                    }
                });

            }
        });
    }

    /**
     * Roll result frames; a roll result n selects entry n - 1.
     */
    public static Integer[] randomIcons = new Integer[]{
            R.drawable.ic_random1,
            R.drawable.ic_random2,
            R.drawable.ic_random3,
            R.drawable.ic_random4,
            R.drawable.ic_random5,
            R.drawable.ic_random6,
            R.drawable.ic_random7,
            R.drawable.ic_random8,
            R.drawable.ic_random9
    };

    /**
     * Animates one deal. It hides the start, in-game and result panels, shows the round tip,
     * removes the old badge and card layer from the container's parent and adds the layer back on
     * top. Ten card backs each drop 40 design px over 100 ms, staggered by 100 ms, with a sound as
     * each starts; from 1000 ms all cards slide to the middle and back with overshoot. The deal
     * task then flies the dealt cards out, and the countdown starts at once.
     */
    private void dealCards() {
        game21View.findViewById(R.id.fl_start).setVisibility(View.GONE);
        game21View.findViewById(R.id.fl_game_in).setVisibility(View.GONE);
        game21View.findViewById(R.id.fl_result).setVisibility(View.GONE);
        TextView tv_rounds_tips = game21View.findViewById(R.id.tv_rounds_tips);
        tv_rounds_tips.setVisibility(View.VISIBLE);
        tv_rounds_tips.setText(String.format("第%s轮发牌中...", round));

        // The container's parent must be a FrameLayout; it hosts the overlay so cards can move
        // over the seats.
        FrameLayout frameLayout = (FrameLayout) container.getParent();
        if (winTopImage != null) {
            frameLayout.removeView(winTopImage);
        }
        if (cardsLayer != null) {
            cardsLayer.removeAllViews();
            frameLayout.removeView(cardsLayer);
        }
        if (cardsLayer == null) {
            cardsLayer = new FrameLayout(activity);
        }

        game21View.findViewById(R.id.iv_pais).setVisibility(View.GONE);

        frameLayout.addView(cardsLayer);

        int cardWidth = ToastUtils.dimenPx(R.dimen.size_px_80_w750);

        animators.clear();
        for (int i = 0; i < 10; i++) {
            ImageView imageView = new ImageView(activity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ToastUtils.dimenPx(R.dimen.size_px_144_w750),
                    ToastUtils.dimenPx(R.dimen.size_px_216_w750));
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(R.drawable.ic_game_21_pai);

            // Card i starts at cardWidth + i * step, e.g. card 3 at the 80 dimen plus three 46
            // dimens; corX, (502 dimen - 46 dimen) / 2, is the centre where all cards gather.
            int x = cardWidth + ToastUtils.dimenPx(R.dimen.size_px_46_w750) * i;

            int parentWidth = ToastUtils.dimenPx(R.dimen.size_px_502_w750);
            int corX = (parentWidth - ToastUtils.dimenPx(R.dimen.size_px_46_w750)) / 2;



            imageView.setTranslationX(x);
            // Cards sit just below the header; its height must already be measured, or they start
            // at the top.
            int y = headView.getHeight() + ToastUtils.dimenPx(R.dimen.size_px_52_w750);
            imageView.setTranslationY(y- ToastUtils.dimenPx(R.dimen.size_px_40_w750));
            cardsLayer.addView(imageView);

            List<Animator> list = new ArrayList<>();


            //落地
            ObjectAnimator translationY = ObjectAnimator.ofFloat(imageView, "translationY",
                    y - ToastUtils.dimenPx(R.dimen.size_px_40_w750)
                    , y);
            animators.add(translationY);
            // Card i falls from 100*i to 100*i + 100 ms, so the last of ten lands at 1000 ms, when
            // the gather starts.
            translationY.setStartDelay(100 * i);
            translationY.setDuration(100).start();
            translationY.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    playSound(R.raw.xp);
                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });


            //动画
            for (int j = 0; j < 2; j++) {
                ObjectAnimator translationX;
                if (j % 2 == 1) {
                    translationX = ObjectAnimator.ofFloat(imageView, "translationX", corX, x);
                    translationX.setStartDelay(200);
                } else {
                    translationX = ObjectAnimator.ofFloat(imageView, "translationX", x, corX);
                }
                translationX.setDuration(300);
                list.add(translationX);
            }
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playSequentially(list);
            animatorSet.setInterpolator(new OvershootInterpolator());
            animatorSet.setStartDelay(1000);
            animatorSet.start();

            // Each started animator goes into animators so cancelGame can stop it.
            animators.add(animatorSet);

        }
        // Removing first keeps a still-queued deal task from the previous round from running
        // alongside the new one.
        org.xutils.x.task().removeCallbacks(dealTask);

        org.xutils.x.task().run(dealTask);

        startCountdown();
    }

    /**
     * Shows timeLimit, then ticks each second; each tick shows the remaining milliseconds divided
     * by 1000 and truncated, so timeLimit 15 first shows 14 at about 14999 ms. When 4 seconds
     * remain and the hit button is visible, the warning sound starts and is kept in timerSound.
     * onFinish shows 0.
     */
    private void startCountdown() {
        TextView tvCounts = game21View.findViewById(R.id.tv_game_21_time);
        tvCounts.setText("" + timeLimit);

        if (countDownTimer != null) countDownTimer.cancel();
        countDownTimer = new CountDownTimer(timeLimit * 1000, 1000) {
            @Override
            public void onTick(long l) {
                int leftTime = (int) (l / 1000);
                if (leftTime == 4 && game21View.findViewById(R.id.tv_21_get_pai).getVisibility() == View.VISIBLE) {
                    timerSound = playSound(R.raw.time);
                }
                tvCounts.setText(String.format("%s", leftTime));
            }

            @Override
            public void onFinish() {
                tvCounts.setText("0");
            }
        };
        countDownTimer.start();
    }

    /**
     * Every animator started for dealing, flying and stacking, cancelled and cleared by
     * cancelGame.
     */
    private List<Animator> animators = new ArrayList<>();
    /**
     * Waits 500 + 1300 = 1800 ms, the end of the shuffle in dealCards, then hands one
     * flyCardToSeat per dealt card to x.task().post, 200 ms apart. The sleeps block whatever
     * thread runs this task, not the flights themselves.
     */
    private Runnable dealTask = new Runnable() {
        @Override
        public void run() {
            SystemClock.sleep(500 + 1300);

            for (int i = 0; i < cards.size(); i++) {
                SystemClock.sleep(200);
                int finalI = i;
                org.xutils.x.task().post(new Runnable() {
                    @Override
                    public void run() {
                        flyCardToSeat(finalI);
                    }
                });
            }
        }
    };

    /**
     * Flies the index-th dealt card to its seat. Cards leave from the top of the stack: index 0 is
     * the last child added. It stops early if the panel is hidden, the index is past the dealt
     * cards, or the card or seat view is missing; after cancelGame clears the layer, getChildAt
     * returns null here.
     */
    private void flyCardToSeat(final int index) {

        if (!shown) return;

        if (index >= cards.size())
            return;

        View view = cardsLayer.getChildAt(cardsLayer.getChildCount() - 1 - index);

        View seatView = getHeadView(cards.get(index).micLocation - 1);

        if (view == null || seatView == null) {
            return;
        }

        // Both location calls fill viewCoord; the screen position from the second is the one used,
        // matching the seat's screen position.
        int[] viewCoord = new int[2];
        view.getLocationInWindow(viewCoord);
        view.getLocationOnScreen(viewCoord);

        int[] sourceCoord = new int[2];
        seatView.getLocationOnScreen(sourceCoord);

        // The target translation is the current translation plus the screen offset to the seat,
        // shifted so the card's centre meets the seat's centre. Example: card at screen x 300 with
        // translation 200, seat at x 100 and 60 wide, card 72 wide: 200 + (100 - 300) + 30 - 36 =
        // -6.
        float trX = view.getTranslationX();
        float x = viewCoord[0];
        float dx = sourceCoord[0] - x;
        float tx = dx + trX;

        float destX = tx + (seatView.getWidth() >> 1 )- (view.getWidth() >> 1);

        float try_ = view.getTranslationY();
        float y = viewCoord[1];
        float dy = sourceCoord[1] - y;
        float ty = dy + try_;
        float destY = ty +  (seatView.getHeight() >> 1 )- (view.getHeight() >> 1);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(), destX)
                .setDuration(1000);
        animatorX.start();
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), destY)
                .setDuration(1000);
        animatorY.start();
        // Shrinks to 30% over the same second as the move.
        ObjectAnimator animatorS = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.3f)
                .setDuration(1000);
        animatorS.start();
        ObjectAnimator animatorS2 = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.3f)
                .setDuration(1000);
        animatorS2.start();
        animators.add(animatorX);
        animators.add(animatorY);
        animators.add(animatorS);
        animators.add(animatorS2);
        animatorX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            // Each landing hides its card while the panel is shown, but only the last dealt card
            // moves the game on: a game-over deal shows the result, any other round refreshes the
            // cards.
            @Override
            public void onAnimationEnd(Animator animator) {
                if (shown){
                    view.setVisibility(View.GONE);
                    if (index == cards.size() - 1) {
                        if (gameOver) {
                            showResult();
                        } else {
                            refreshCards();
                        }

                        // The undealt card backs slide into a stack at the 80 dimen plus i
                        // 10-dimen steps over 500 ms; the first slide to finish clears the whole
                        // layer, hides the round tip and shows the pile image.
                        for (int i = 0; i <cardsLayer.getChildCount(); i++) {

                            int corX = ToastUtils.dimenPx(R.dimen.size_px_80_w750) + ToastUtils.dimenPx(R.dimen.size_px_10_w750) * i;

                            View cardView = cardsLayer.getChildAt(i);
                            ObjectAnimator translationX = ObjectAnimator.ofFloat(cardView, "translationX", cardView.getTranslationX(), corX);
                            translationX.setDuration(500).start();
                            animators.add(translationX);

                            translationX.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    if (cardsLayer != null) {
                                        cardsLayer.removeAllViews();
                                    }
                                    game21View.findViewById(R.id.tv_rounds_tips).setVisibility(View.GONE);
                                    game21View.findViewById(R.id.iv_pais).setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });

                        }
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Draws the card label for every card in totalCards, or in cards when no snapshot exists, then
     * sets totalCards to null so it is used once. Offline seats hide their label. Other players'
     * labels stay blank; the current user sees their own count unless the card has state 3, which
     * also gets the pai_bao background. The current user's card is kept in myCard for the hand
     * below.
     */
    public void refreshCards() {
        //发牌全完，显示自己牌
        List<Game21Card> temp = totalCards;
        if (temp == null || temp.isEmpty())
            temp = cards;

        for (int i = 0; i < temp.size(); i++) {
            Game21Card card = temp.get(i);
            int pos = card.micLocation - 1;
            TextView view = getCardTextView(pos);
            if (!this.getMic(pos).onLine()) {
                view.setVisibility(View.GONE);
            } else {
                if (TextUtils.equals(card.userId, User.get().getId()))
                    myCard = card;

                view.setVisibility(View.VISIBLE);
                if (card.state == 3) {
                    view.setBackgroundResource(R.drawable.ic_game_21_pai_bao);
                } else {
                    view.setBackgroundResource(R.drawable.ic_game_21_pai_m);
                }

                if (!TextUtils.equals(card.userId, User.get().getId()) || card.state == 3) {
                    view.setText("");
                } else {
                    view.setText(card.counts + "");
                }
            }

        }
        this.totalCards = null;

        game21View.findViewById(R.id.fl_game_in).setVisibility(View.VISIBLE);
        TextView tv_21_in_tips = game21View.findViewById(R.id.tv_21_in_tips);
        tv_21_in_tips.setVisibility(View.GONE);


        // The stop and hit listeners are set again on every refresh and send the 1-based seat. On
        // success both buttons hide, a waiting tip shows and the warning sound stops.
        game21View.findViewById(R.id.tv_21_stop_pai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServerApi.getInstance().doStopPoker(room.getId(), findSeat(User.get().getId()) + 1, new ResponseCallback() {
                    @Override
                    public void onDataReceived(JsonObject data) {
                        game21View.findViewById(R.id.tv_21_stop_pai).setVisibility(View.GONE);
                        game21View.findViewById(R.id.tv_21_get_pai).setVisibility(View.GONE);
                        tv_21_in_tips.setText("你已停牌，请等待游戏结束");
                        tv_21_in_tips.setVisibility(View.VISIBLE);
                        stopTimerSound();
                    }
                });
            }
        });
        game21View.findViewById(R.id.tv_21_get_pai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServerApi.getInstance().doGetPoker(room.getId(), findSeat(User.get().getId()) + 1, new ResponseCallback() {
                    @Override
                    public void onDataReceived(JsonObject data) {
                        game21View.findViewById(R.id.tv_21_stop_pai).setVisibility(View.GONE);
                        game21View.findViewById(R.id.tv_21_get_pai).setVisibility(View.GONE);
                        tv_21_in_tips.setText("你已要牌，请等待其他玩家");
                        tv_21_in_tips.setVisibility(View.VISIBLE);
                        stopTimerSound();
                    }
                });
            }
        });

        // Shows the user's own hand when they hold a card whose state is not 3: state 2 hides the
        // buttons with the stopped tip, any other state shows both buttons. pokers is
        // comma-separated, and each token is laid out 40 design px right of the previous one,
        // overlapping. With no card, or state 3, the turning-over tip replaces the buttons.
        FrameLayout ll = game21View.findViewById(R.id.ll_game_21_me_cards);
        ll.removeAllViews();
        if (myCard != null && myCard.state != 3) {
            if (myCard.state == 2) {
                game21View.findViewById(R.id.tv_21_stop_pai).setVisibility(View.GONE);
                game21View.findViewById(R.id.tv_21_get_pai).setVisibility(View.GONE);
                tv_21_in_tips.setText("你已停牌，请等待游戏结束");
                tv_21_in_tips.setVisibility(View.VISIBLE);
            } else {
                game21View.findViewById(R.id.tv_21_in_tips_other).setVisibility(View.GONE);
                game21View.findViewById(R.id.tv_21_stop_pai).setVisibility(View.VISIBLE);
                game21View.findViewById(R.id.tv_21_get_pai).setVisibility(View.VISIBLE);
            }
            String[] cards = myCard.pokers.split(",");
            // myCard is cleared before drawing, so a later refresh shows a hand only if it finds
            // the user's card again.
            myCard = null;
            for (int i1 = 0; i1 < cards.length; i1++) {
                View cardView = View.inflate(activity, R.layout.view_game21_me_pai, null);
                int cardWidth = ToastUtils.dimenPx(R.dimen.size_px_40_w750);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        -2,
                        -2);
                layoutParams.leftMargin = cardWidth * i1;

                cardView.setLayoutParams(layoutParams);
                ll.addView(cardView);
                ImageView ivNumber = cardView.findViewById(R.id.iv_num);
                ImageView ivTypeM = cardView.findViewById(R.id.iv_type_m);
                ImageView ivType = cardView.findViewById(R.id.iv_type);

                String card21 = cards[i1];
                ivType.setImageResource(get21card(card21)[0]);
                ivTypeM.setImageResource(get21card(card21)[0]);
                ivNumber.setImageResource(get21card(card21)[1]);
            }
        } else {
            TextView tv_21_in_tips_other = (TextView) game21View.findViewById(R.id.tv_21_in_tips_other);
            tv_21_in_tips_other.setText(String.format("第%s轮发牌完成，翻牌中...", round));
            tv_21_in_tips_other.setVisibility(View.VISIBLE);
            game21View.findViewById(R.id.tv_21_stop_pai).setVisibility(View.GONE);
            game21View.findViewById(R.id.tv_21_get_pai).setVisibility(View.GONE);
        }

    }

    /**
     * 获取21点卡牌花色和数字样式
     */
    private int[] get21card(String _21card) {
        // Returns {suit drawable, rank drawable} for a token split on underscores: field 1 is the
        // suit letter, field 2 the rank. S and C pick black rank images, H and D red ones.
        // Example: fields H and Q map Q to j = 10 and return the heart suit with the red Q. An
        // unknown suit or rank leaves that entry 0, and a token with fewer than three fields
        // throws.
        int[] card = new int[2];
        int intColor = 0;
        String[] s = _21card.split("_");
        switch (s[1]) {
            case "S":
                //黑桃
                card[0] = R.drawable.ic_game_21_pai_ht;
                intColor = 0;
                break;
            case "H":
                //红桃
                card[0] = R.drawable.ic_game_21_pai_hx;
                intColor = 1;
                break;
            case "D":
                //方块
                card[0] = R.drawable.ic_game_21_pai_fk;
                intColor = 1;
                break;
            case "C":
                //梅花
                card[0] = R.drawable.ic_game_21_pai_mf;
                intColor = 0;
                break;
        }
        // j is the rank's place from 2 up to A, 0–12; -1 matches no case below.
        int j = -1;
        switch (s[2]) {
            case "2":
                j = 0;
                break;
            case "3":
                j = 1;
                break;
            case "4":
                j = 2;
                break;
            case "5":
                j = 3;
                break;
            case "6":
                j = 4;
                break;
            case "7":
                j = 5;
                break;
            case "8":
                j = 6;
                break;
            case "9":
                j = 7;
                break;
            case "10":
                j = 8;
                break;
            case "J":
                j = 9;
                break;
            case "Q":
                j = 10;
                break;
            case "K":
                j = 11;
                break;
            case "A":
                j = 12;
                break;
        }
        switch (j) {
            case 0:
                card[1] = intColor == 0 ? R.drawable.ic_game_21_pai_2 : R.drawable.ic_game_21_pai_red_2;
                break;
            case 1:
                card[1] = intColor == 0 ? R.drawable.ic_game_21_pai_3 : R.drawable.ic_game_21_pai_red_3;
                break;
            case 2:
                card[1] = intColor == 0 ? R.drawable.ic_game_21_pai_4 : R.drawable.ic_game_21_pai_red_4;
                break;
            case 3:
                card[1] = intColor == 0 ? R.drawable.ic_game_21_pai_5 : R.drawable.ic_game_21_pai_red_5;
                break;
            case 4:
                card[1] = intColor == 0 ? R.drawable.ic_game_21_pai_6 : R.drawable.ic_game_21_pai_red_6;
                break;
            case 5:
                card[1] = intColor == 0 ? R.drawable.ic_game_21_pai_7 : R.drawable.ic_game_21_pai_red_7;
                break;
            case 6:
                card[1] = intColor == 0 ? R.drawable.ic_game_21_pai_8 : R.drawable.ic_game_21_pai_red_8;
                break;
            case 7:
                card[1] = intColor == 0 ? R.drawable.ic_game_21_pai_9 : R.drawable.ic_game_21_pai_red_9;
                break;
            case 8:
                card[1] = intColor == 0 ? R.drawable.ic_game_21_pai_10 : R.drawable.ic_game_21_pai_red_10;
                break;
            case 9:
                card[1] = intColor == 0 ? R.drawable.ic_game_21_pai_j : R.drawable.ic_game_21_pai_red_j;
                break;
            case 10:
                card[1] = intColor == 0 ? R.drawable.ic_game_21_pai_q : R.drawable.ic_game_21_pai_red_q;
                break;
            case 11:
                card[1] = intColor == 0 ? R.drawable.ic_game_21_pai_k : R.drawable.ic_game_21_pai_red_k;
                break;
            case 12:
                card[1] = intColor == 0 ? R.drawable.ic_game_21_pai_a : R.drawable.ic_game_21_pai_red_a;
                break;

        }
        return card;
    }

    /**
     * The current user's card from the last refreshCards pass.
     */
    private Game21Card myCard;


    /**
     * Back to the idle state: only the start panel shows.
     */
    private void showStartPanel() {
        game21View.findViewById(R.id.fl_start).setVisibility(View.VISIBLE);
        game21View.findViewById(R.id.fl_game_in).setVisibility(View.GONE);
        game21View.findViewById(R.id.fl_result).setVisibility(View.GONE);
        game21View.findViewById(R.id.tv_rounds_tips).setVisibility(View.GONE);
    }

    /**
     * 展示结果
     */
    private void showResult() {
        // Clears the flying cards and gameOver, then shows the result panel with restart wired to
        // start a new game. With winners it plays the win sound, adds one avatar per winner and
        // places a badge centred under the header, lowered in the 3-mic layout; with none it shows
        // the no-win image and the fail sound. Finally each card in totalCards shows its count,
        // state 3 on the pai_bao_me background.
        if (cardsLayer != null) {
            cardsLayer.removeAllViews();
        }
        gameOver = false;
        List<User> winners = this.winners;

        game21View.findViewById(R.id.tv_rounds_tips).setVisibility(View.GONE);
        game21View.findViewById(R.id.fl_result).setVisibility(View.VISIBLE);
        game21View.findViewById(R.id.fl_game_in).setVisibility(View.GONE);
        game21View.findViewById(R.id.tv_21_restart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ServerApi.getInstance().startGame21(room.getId(), null);
            }
        });

        LinearLayout ll_win = game21View.findViewById(R.id.ll_win);
        ll_win.removeAllViews();
        if (winners != null && !winners.isEmpty()) {
            playSound(R.raw.win);
            game21View.findViewById(R.id.iv_no_win).setVisibility(View.GONE);

            for (int i = 0; i < winners.size(); i++) {
                User user = winners.get(i);
                View winUserView = View.inflate(activity, R.layout.view_game21_win_user, null);
                winUserView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
                ll_win.addView(winUserView);
                ImageView ivHead = winUserView.findViewById(R.id.iv_head);
                ImageLoader.getInstance().loadCircleDefault(user.getPortraitAddress(), ivHead);
            }

            FrameLayout frameLayout = (FrameLayout) container.getParent();
            // The previous badge is removed before a new one is made, so at most one stays on the
            // parent.
            frameLayout.removeView(winTopImage);
            winTopImage = new ImageView(activity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ToastUtils.dimenPx(R.dimen.size_px_168_w750)
                    , ToastUtils.dimenPx(R.dimen.size_px_48_w750));
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = headView.getHeight() - ToastUtils.dimenPx(R.dimen.size_px_24_w750);
            winTopImage.setLayoutParams(layoutParams);
            winTopImage.setImageResource(R.drawable.ic_game_21_win_top);
            if (room.micCounts == 3) {
                winTopImage.setTranslationY(ToastUtils.dimenPx(R.dimen.size_px_200_w750));
            }
            frameLayout.addView(winTopImage);
        } else {
            game21View.findViewById(R.id.iv_no_win).setVisibility(View.VISIBLE);
            playSound(R.raw.fail);
        }

        List<Game21Card> cards = this.totalCards;
        if (cards != null && !cards.isEmpty()) {
            for (int i = 0; i < cards.size(); i++) {
                Game21Card card = cards.get(i);
                int pos = card.micLocation - 1;
                TextView view = getCardTextView(pos);
                if (card.state == 3) {
                    view.setBackgroundResource(R.drawable.ic_game_21_pai_bao_me);
                    view.setText("" + card.counts);
                } else {
                    view.setBackgroundResource(R.drawable.ic_game_21_pai_m);
                    view.setText("" + card.counts);
                }
            }
            totalCards = null;
        }
    }

    /**
     * Refills the shared cards list in place, treating null as empty, so code holding this list
     * sees the new cards.
     */
    private void setGameCards(List<Game21Card> cards) {
        if (cards == null)
            cards = new ArrayList<>();
        this.cards.clear();
        this.cards.addAll(cards);
    }

    /**
     * Routes game messages by type. 20000 opens the panel; 20002 closes it, restores the start
     * panel, hides the badge and all card labels and cancels the game. Every other type is ignored
     * while the panel is hidden.
     */
    public void onRoomMessage(RoomMsg roomMsg) {
        if (roomMsg.type == 20000) {
            setGameVisible(true);
        } else if (roomMsg.type == 20002) {
            setGameVisible(false);
            showStartPanel();
            if (winTopImage != null) {
                winTopImage.setVisibility(View.GONE);
            }
            for (int i = 0; i < 10; i++) {
                getCardTextView(i).setVisibility(View.GONE);
            }
            cancelGame();
        } else {
            if (!shown) {
                return;
            }
            // A deal message stores the dealt cards, table snapshot, round and time limit, then
            // animates the deal; round 1 first clears the previous game's card labels.
            if (roomMsg.type == 20001) {
                setGameCards(roomMsg.mics);
                this.totalCards = roomMsg.totalmics;
                this.round = roomMsg.rounds;
                this.timeLimit = roomMsg.timestamp;
                if (round == 1) {
                    for (int i = 0; i < 10; i++) {
                        getCardTextView(i).setVisibility(View.GONE);
                    }
                }
                dealCards();
            } else if (roomMsg.type == 20004) {
                int pos = roomMsg.pos;
                if (findSeat(User.get().getId()) != pos - 1) {
                    getCardTextView(pos - 1).setText("停");
                }
            } else if (roomMsg.type == 20003) {
                int pos = roomMsg.pos;
                if (findSeat(User.get().getId()) != pos - 1) {
                    getCardTextView(pos - 1).setText("要");
                }
            } else if (roomMsg.type == 20005) {
                setGameCards(roomMsg.mics);
                this.round = roomMsg.rounds;
                this.winners = roomMsg.wins;
                this.totalCards = roomMsg.totalmics;
                this.gameOver = true;
                if (cards.isEmpty()) {
                    showResult();
                } else {
                    dealCards();
                }
            }
        }
    }

    /**
     * Set by the final message and cleared by showResult; flyCardToSeat reads it to choose between
     * showResult and refreshCards.
     */
    private boolean gameOver;
    private List<User> winners;

    /**
     * Card label for a seat index: below 8 a grid seat, 8 the right header, any other value the
     * left header.
     */
    public TextView getCardTextView(int pos) {
        if (pos < 8 ) {
            return findSeatChild(pos, R.id.tv_game_card);
        } else if (pos == 8) {
            return headView.findViewById(R.id.tv_game_card_right);
        } else {
            return headView.findViewById(R.id.tv_game_card_left);
        }
    }

    /**
     * Restores a game already in progress: when the info's state is 1 the panel opens and, if a
     * game is present, the current round is drawn straight away with refreshCards and a fresh
     * countdown, without the deal animation.
     */
    public void fetchGameInfo() {
        ServerApi.getInstance().getGame21Info(room.getId(), new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject data) {
                Gson gson = new Gson();
                Game21Info game21Info = gson.fromJson(data, Game21Info.class);
                if (game21Info.state == 1) {
                    setGameVisible(true);
                    if (game21Info.game != null) {
                        game21View.findViewById(R.id.fl_start).setVisibility(View.GONE);
                        List<Game21Card> cards = game21Info.mics;
                        setGameCards(cards);
                        round = game21Info.game.rounds;
                        timeLimit = game21Info.game.timestamp;
                        startCountdown();
                        refreshCards();
                    }

                }
            }
        });
    }

    /**
     * Hides the stop and hit buttons and the user's hand and shows the turning-over tip for the
     * current round.
     */
    public void showWaitingOthers() {
        TextView tv_21_in_tips_other = game21View.findViewById(R.id.tv_21_in_tips_other);
        tv_21_in_tips_other.setText(String.format("第%s轮发牌完成，翻牌中...", round));
        tv_21_in_tips_other.setVisibility(View.VISIBLE);
        game21View.findViewById(R.id.tv_21_stop_pai).setVisibility(View.GONE);
        game21View.findViewById(R.id.tv_21_get_pai).setVisibility(View.GONE);
        FrameLayout ll = game21View.findViewById(R.id.ll_game_21_me_cards);
        ll.removeAllViews();


    }

    /**
     * Only a sound that is playing is released here. A finished sound releases its own player
     * and clears the field when it completes.
     */
    private void stopTimerSound() {
        // Pausing before release stops the sound at once; the null field lets the next warning
        // create a new player.
        if (timerSound != null && timerSound.isPlaying()) {
            timerSound.pause();
            timerSound.release();
            timerSound = null;
        }
    }

    /**
     * Returns null when the room_mute preference is set or the panel is hidden, so callers must
     * allow for no player; startCountdown then stores null in timerSound. Otherwise each call
     * creates, starts and returns a new player.
     */
    private MediaPlayer playSound(int audio) {
        MediaPlayer sound = null;
        if (PrefsManager.getInstance().getBoolean("room_mute", false) || !shown) {
            return sound;
        }
        sound = MediaPlayer.create(activity, audio);
        sound.setOnCompletionListener(mp -> {
            if (mp == timerSound) timerSound = null;
            mp.release();
        });
        sound.start();
        return sound;
    }

    /**
     * Stops everything a deal started: tracked animators, a queued deal task, the countdown, the
     * card overlay and the warning sound. Flights already posted then find an empty layer and
     * return.
     */
    private void cancelGame() {
        for (Animator animator : animators) {
            animator.cancel();
        }
        org.xutils.x.task().removeCallbacks(dealTask);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        animators.clear();
        if (cardsLayer != null) {
            cardsLayer.removeAllViews();
        }
        stopTimerSound();
    }
}
