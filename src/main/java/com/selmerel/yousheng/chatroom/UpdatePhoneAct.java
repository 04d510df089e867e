/*
 * Shows the account's phone number, sends a code to it and checks the typed code with the server;
 * on success it closes and opens BindPhoneAct. Sending is gated by canResend, which closes at the
 * tap and stays closed during a 60-second countdown. countdownTask drives that countdown by
 * reposting itself through x.task(). The gate reopens when the count reaches zero or when a send
 * gets no data. downloadAPK and initFloatView form a separate path: a worker thread copies a fixed
 * remote file into update.apk behind a progress dialog, then the UI thread hands that file to the
 * package installer.
 */
package com.selmerel.yousheng.chatroom;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ToastUtils;

import org.xutils.x;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdatePhoneAct extends RoomNoticeAct {

    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_send_sms)
    TextView tvSendSms;
    @BindView(R.id.tv_phone_about)
    TextView tv_phone_about;
    @BindView(R.id.vg_send)
    LinearLayout vgSend;
    @BindView(R.id.vg_about)
    LinearLayout vgAbout;

    /**
     * Passed with each sendSms call; 1 until a send succeeds and 2 after that.
     */
    int smsType = 1;
    boolean canResend = true;
    /**
     * Seconds left before resending is allowed; set to 60 on each successful send and lowered once
     * per tick.
     */
    int countdown = 60;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_update_phone);
        ButterKnife.bind(this);
        setupPage(ToastUtils.getString2(R.string.update_phone1));

        tvPhone.setText(User.get().getPhoneNumber());
        // The phone_about string is used as a format pattern with the number as its one argument.
        tv_phone_about.setText(String.format(ToastUtils.getString2(R.string.phone_about), User.get().getPhoneNumber()));
    }


    @OnClick({R.id.tv_confirm, R.id.tv_send_sms, R.id.tv_update})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                // Trimmed and sent without any local check, even when empty.
                String code = etCode.getText().toString().trim();

                ServerApi.getInstance().validPhone(code, new ResponseCallback() {
                    @Override
                    public void onDataReceived(JsonObject object) {
                        // Finishing first also clears any pending countdown tick through the
                        // finish override below.
                        finish();
                        BindPhoneAct.start(activity);
                    }
                });
                break;
            case R.id.tv_send_sms:
                if (canResend) {
                    // Closed at the tap, so a second tap while the request is out sends nothing;
                    // a send that got no data opens it again.
                    canResend = false;
                    ServerApi.getInstance().sendSms(User.get().getPhoneNumber(), smsType, 2, new ResponseCallback() {
                        // One flag per request, so onFinished can tell whether this particular
                        // request got data.
                        boolean sent;

                        @Override
                        public void onFinished() {
                            if (!sent) {
                                canResend = true;
                            }
                        }

                        @Override
                        public void onDataReceived(JsonObject object) {
                            sent = true;
                            // Restarts from 60 and removes any pending tick before posting, so
                            // only one countdown chain runs; the first tick a second later shows
                            // 59.
                            countdown = 60;
                            canResend = false;
                            x.task().removeCallbacks(countdownTask);
                            x.task().postDelayed(countdownTask, 1000);
                            smsType = 2;
                            tvSendSms.setBackgroundResource(R.drawable.bg_send_ccc);
                            etCode.setText("");
                        }
                    });
                }
                break;
            case R.id.tv_update:
                vgAbout.setVisibility(View.GONE);
                vgSend.setVisibility(View.VISIBLE);

                break;
        }
    }

    @Override
    public void finish() {
        // Stops the self-reposting countdown so it does not keep updating tvSendSms after the
        // screen closes.
        x.task().removeCallbacks(countdownTask);
        super.finish();
    }

    /**
     * Reposts itself through this field every second while countdown stays positive. Starting from
     * 60, it shows 59 down to 1, and on the sixtieth tick it reopens sending and restores the
     * label and background.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown > 0) {
                tvSendSms.setText(String.format("重新发送%ss", countdown));
                x.task().postDelayed(countdownTask, 1000);
                canResend = false;
            } else {
                canResend = true;
                tvSendSms.setText("重新发送");
                tvSendSms.setBackgroundResource(R.drawable.bg_login);
            }
        }
    };



    /**
     * Set by downloadAPK before its thread starts and read by initFloatView when the install is
     * launched.
     */
    private File apkFile; // 声明文件对象

    /**
     *
     * 下载APK
     *
     */

    public void downloadAPK(View view) {

        final ProgressDialog progressDialog = new ProgressDialog(this); // 实例化进度对话框

        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 设置显示形式为水平
        progressDialog.show(); // 显示进度条

        // 获得下载后文件存放的路径
        apkFile = new File(this.getExternalFilesDir(null), "update.apk");

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 实例化URL对象
                    URL url = new URL(
                            "https://files.example/apk/prod/app-release.apk");
                    // 获得HttpURLConnection对象
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    // Five seconds to connect and ten seconds allowed between reads.
                    conn.setConnectTimeout(5 * 1000); // 设置连接超时
                    conn.setReadTimeout(10 * 1000); // 设置读取超时
                    conn.connect(); // 建立连接
                    // Only status 200 copies data; any other status just dismisses the dialog,
                    // with no toast and no install.
                    final boolean ok = conn.getResponseCode() == 200;
                    if (ok) { // 判断文件是否存在
                        // The response's content length becomes the bar's maximum;
                        // HttpURLConnection reports -1 when the server sends none.
                        progressDialog.setMax(conn.getContentLength()); // 设置进度最大值
                        InputStream is = conn.getInputStream(); // 获得输入流
                        FileOutputStream fos = null; // 声明文件输出流对象
                        // The finally closes both streams even if a read or write throws; that
                        // exception then reaches the outer catch.
                        try {
                            fos = new FileOutputStream(apkFile);
                            int len = 0; // 声明读取的长度
                            byte[] buffer = new byte[1024]; // 声明数组

                            // 循环读取文件
                            while ((len = is.read(buffer)) != -1) {
                                // Copies in chunks of up to 1024 bytes, advancing the bar by the
                                // number of bytes actually read.
                                fos.write(buffer, 0, len); // 写入数组
                                progressDialog.incrementProgressBy(len); // 更新进度条
                            }
                        } finally {
                            if (fos != null) {
                                fos.close(); // 关闭输出流
                            }
                            is.close(); // 关闭输入流
                        }
                    }
                    conn.disconnect(); // 关闭连接

                    // Dismissing the dialog and starting the install both happen back on the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss(); // 隐藏
                            if (ok) {
                                initFloatView();
                            }
                        }
                    });

                } catch (Exception e) {
                    // Any failure, from a malformed URL to a timeout, ends here: the dialog closes
                    // and a short toast appears.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(UpdatePhoneAct.this, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start(); // 启动线程
    }

    /**
     *
     * 安装APK文件
     *
     */

    private void initFloatView() {

        // 实例化Intent对象
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);

        // Hands apkFile to the installer as a file Uri with the package-archive MIME type; this
        // needs downloadAPK to have set apkFile and written the file first.
        intent.setDataAndType(Uri.fromFile(apkFile),
                "application/vnd.android.package-archive");    // 设置数据和类型
        startActivity(intent);    // 开启安装界面
    }

    @Override
    protected void onDestroy() {
        // Also removes the tick for a destroy that did not pass through finish; removing a
        // Runnable that is not posted does nothing.
        x.task().removeCallbacks(countdownTask);
        super.onDestroy();
    }
}
