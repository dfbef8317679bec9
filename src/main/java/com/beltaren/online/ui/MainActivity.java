/*
 * Hosts a WebView that loads the start page from Constants.defaultUrl with the query ?g=1 and
 * connects the page to native features. onCreate inflates the binding and calls loadWeb, which
 * sets up the WebView settings, a chrome client for progress, alerts and file choosers, a view
 * client for navigation and load errors, and a JavaScript bridge. When the page asks for a file,
 * its callback is stored in uploadMessageAboveL or uploadMessage and a source dialog opens. The
 * chosen capture or picker then answers that callback through PhotoPickCallback, the permission
 * callbacks or onActivityResult. Back presses walk back through WebView history first; after that,
 * a second press within two seconds ends the process.
 */
package com.beltaren.online.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Process;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.beltaren.online.Constants;
import com.beltaren.online.databinding.ActivityMainBinding;
import com.beltaren.online.utils.ActivityManager;
import com.beltaren.online.utils.NetUtil;
import com.beltaren.online.utils.PhotoImagePicker;
import com.beltaren.online.utils.PhotoPickCallback;

import e.h_2;
import e.q0;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends BaseFrameworkActivity {
    /**
     * Time window in milliseconds for the second back press; onBackPressed compares it with the
     * time elapsed since mExitTime.
     */
    private static final int INTERVAL = 2000;
    /**
     * Starts at 0, so the first back press at the root page is always far more than INTERVAL after
     * it and shows the toast.
     */
    private long mExitTime;
    private ActivityMainBinding binding;
    /**
     * Read by the TAKE_PHOTO branch of onActivityResult: when it is non-null, mTakePhotoUri is
     * delivered; when it is null, the page gets null.
     */
    private File toFile;
    /**
     * The Uri handed to the page after a TAKE_PHOTO result, but only when toFile is set.
     */
    private Uri mTakePhotoUri;
    private boolean isError = false;//加载页面是否出错
    /**
     * Starts true and is cleared by the first onPageFinished or by an SSL error.
     */
    private boolean isFirst = true;

    /**
     * Single-Uri callback stored by the openFileChooser overloads.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Callback from onShowFileChooser, answered with a Uri array. Every answering path checks this
     * field before uploadMessage, so when both are set, only this one receives the result.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Request codes must stay distinct from each other and from PhotoImagePicker.REQUEST_CAMERA,
     * which onActivityResult passes to PhotoImagePicker.
     */
    private final static int TAKE_PHOTO = 111;
    private final static int CHOOSE_ALBUM_PIC = 112;
    private final static int CHOOSE_ALBUM_VIDEO = 5173;
    private final static int TAKE_VIDEO = 8899;

    /**
     * WebView calls these methods on a background thread, not the UI thread. That is why the two
     * progress methods post their work through runOnUiThread.
     */
    public class MJavaScriptInterface {
        @JavascriptInterface
        public void closeApp() {
            // Uses the same exit sequence as a second back press in onBackPressed, but without
            // calling super.onBackPressed first.
            ActivityManager.getInstance().popAllActivity();
            Process.killProcess(Process.myPid());
            System.exit(0);
        }

        @JavascriptInterface
        public void showProgressDialog(String txt) {
            // txt goes unchanged to showProgressBar from the base activity.
            MainActivity.this.runOnUiThread(() -> MainActivity.this.showProgressBar(txt));
        }

        @JavascriptInterface
        public void closeProgressDialog() {
            MainActivity.this.runOnUiThread(() -> MainActivity.this.hideProgressBarAtOnce());
        }
    }

    /**
     * Handles page progress, JavaScript alerts, geolocation prompts and file chooser requests for
     * the WebView.
     */
    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants geolocation to the requesting origin without asking the user. The false third
            // argument means the grant is not remembered for later requests.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        /**
         * @brief 更新加载进度条
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress 0–10 shows an empty bar, 11–99 shows the value, and 100 hides it; for
            // example, 42 gives refreshPB(0, 42). While isError is true none of these run, so the
            // bar stays as onReceivedError left it until the next page starts.
            if (newProgress >= 100 && !isError) {
                refreshPB(1, 0);
            } else if (newProgress > 10 && newProgress < 100 && !isError) {
                refreshPB(0, newProgress);
            } else if (newProgress <= 10 && !isError) {
                refreshPB(0, 0);
            }

            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Confirms the alert at once and returns true. No dialog is shown, and the page's
            // script continues as if OK had been pressed.
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // The callback is stored before any dialog opens, because the answer arrives later
            // from a dialog button, a picker or onActivityResult. Returning true tells WebView
            // that this callback will be answered.
            uploadMessageAboveL = filePathCallback;
            if (Arrays.stream(fileChooserParams.getAcceptTypes()).anyMatch(mimeType -> mimeType.equals("video/*"))) {
                handleVideoChooser();
            } else {
                handleImageChooser();
            }
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> filePathCallback) {
            uploadMessage = filePathCallback;
            handleImageChooser();
        }

        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
            uploadMessage = filePathCallback;
            handleImageChooser();
        }

        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
            uploadMessage = filePathCallback;
            handleImageChooser();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWeb() {
        WebSettings settings = binding.webView.getSettings();
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setJavaScriptEnabled(true);//启用js
        settings.setDatabaseEnabled(true);//此行代码默认false
        // getDir creates the app-private "database" directory if it is absent; geolocation data is
        // kept under it.
        settings.setGeolocationDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        settings.setGeolocationEnabled(false);//禁用地理定位
        settings.setDomStorageEnabled(true);//设置是否启用了DOM Storage API
        settings.setSupportZoom(false);//不支持缩放
        settings.setBuiltInZoomControls(false);//隐藏缩放控件
        settings.setUseWideViewPort(true);//使用宽视口
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自动适应屏幕
        settings.setLoadWithOverviewMode(true);//页面适应手机屏幕大小
        // Each load is fetched from the network rather than served from the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        binding.webView.setWebChromeClient(new MyWebChromeClient());
        // Pages reach these methods as window.beltaren. Only methods annotated @JavascriptInterface
        // are visible to them.
        binding.webView.addJavascriptInterface(new MJavaScriptInterface(), "beltaren");
        binding.webView.setWebViewClient(new WebViewClient() {
            /**
             * @brief 开始加载页面
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                isError = false;
                // Shows the bar at 10 right away. An early onProgressChanged at or below 10 may
                // then reset it to 0.
                refreshPB(0, 10);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                // Any scheme other than tel:, mailto: and sms:, including http and https, is
                // loaded in this same WebView. Returning true keeps WebView from handling the
                // request a second time.
                String url = request.getUrl().toString();
                if (!url.startsWith("tel:") && !url.startsWith("mailto:") && !url.startsWith("sms:")) {
                    webView.loadUrl(url);
                    return true;
                }
                //调用系统的打电话，发短信等
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // If no installed app handles the scheme, the failure is logged. True is still
                // returned, so the WebView stays on the current page.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, e.toString());
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isFirst) {
                    isFirst = false;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();//拒绝证书无效的页面
                // An SSL failure clears isFirst just as a finished page does.
                isFirst = false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // A failed image, script or other sub-resource leaves the page as it is.
                if (!request.isForMainFrame()) {
                    return;
                }
                // Set before the bar is hidden so later progress callbacks cannot show it again.
                // onPageStarted sets it back to false when the next page starts.
                isError = true;
                try {
                    // Stops the failing load before the bar is hidden and a replacement page is
                    // loaded.
                    view.stopLoading();
                    // In refreshPB, status 2 hides the bar exactly as status 1 does.
                    refreshPB(2, 0);

                    // The check against the exact start URL matters: without it, a failing start
                    // page would keep reloading itself. With a network available, any other
                    // failing main-frame URL sends the user back to the start page.
                    if (NetUtil.isNetworkAvailable(MainActivity.this)
                            && !request.getUrl().toString().equals(Constants.defaultUrl + "?g=1")) {
                        // With a network, the start page is loaded with the same query as the
                        // first load. Without one, or when the start page itself failed,
                        // about:blank replaces WebView's built-in error page.
                        binding.webView.loadUrl(Constants.defaultUrl + "?g=1");
                    } else {
                        view.loadUrl("about:blank");//避免出现默认的错误界面
                    }
                } catch (Exception e) {
                    // An exception from NetUtil or from either load is logged here rather than
                    // thrown out of the callback.
                    Log.e(TAG, e.toString());
                }
            }
        });

        // onReceivedError compares failing URLs against this same string, so both places must
        // change together.
        binding.webView.loadUrl(Constants.defaultUrl + "?g=1");
    }

    /**
     * Status 0 shows the bar with the given progress. Statuses 1 and 2 hide it and ignore
     * progress, and any other status does nothing. INVISIBLE keeps the bar's layout space, so the
     * page does not shift when it hides. Posting to the UI thread lets callers on other threads
     * use this method.
     */
    private void refreshPB(int status, int progress) {
        runOnUiThread(() -> {
            switch (status) {
                case 0:
                    binding.pb.setVisibility(View.VISIBLE);
                    binding.pb.setProgress(progress);
                    break;
                case 1:
                case 2:
                    binding.pb.setVisibility(View.INVISIBLE);
                    break;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // binding must be assigned before loadWeb, which reads binding.webView.
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        loadWeb();
    }

    /**
     * @brief 拍照
     */
    private void takeImage() {
        // When q0.d returns true for CAMERA, PhotoImagePicker starts the camera. Otherwise, a
        // request is built through q0.i, and its onGranted calls takeImage again, which then takes
        // this branch.
        if (q0.d(this, Manifest.permission.CAMERA)) {
            PhotoImagePicker.getInstance().startCamera(MainActivity.this, new PhotoPickCallback() {
                @Override
                public void onCanceled() {
                    if (uploadMessageAboveL != null) {
                        uploadMessageAboveL.onReceiveValue(null);
                    } else if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                    }
                }

                @Override
                public void onPickImage(Uri uri) {
                    if (uploadMessageAboveL != null) {
                        uploadMessageAboveL.onReceiveValue(new Uri[]{uri});
                    } else if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(uri);
                    }
                }

            });
        } else {
            // 请求相机权限
            q0.i(MainActivity.this)
                    .e(Manifest.permission.CAMERA)
                    .f(new h_2() {
                        @Override
                        public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                            // A partial grant is treated like a refusal, and the page's pending
                            // chooser is answered immediately.
                            if (!allGranted) {
                                showToast("权限申请失败");
                                if (uploadMessageAboveL != null) {
                                    uploadMessageAboveL.onReceiveValue(new Uri[]{Uri.EMPTY});
                                } else if (uploadMessage != null) {
                                    uploadMessage.onReceiveValue(Uri.EMPTY);
                                }
                                return;
                            }
                            takeImage();
                        }

                        @Override
                        public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
                            // 已拒绝
                            if (uploadMessageAboveL != null) {
                                uploadMessageAboveL.onReceiveValue(new Uri[]{Uri.EMPTY});
                            } else if (uploadMessage != null) {
                                uploadMessage.onReceiveValue(Uri.EMPTY);
                            }
                            // Either way the page has already been answered above. Only the toast
                            // text differs, and q0.g is called with the refused list when
                            // doNotAskAgain is true.
                            if (doNotAskAgain) {
                                // 跳转到权限设置页面
                                showToast("权限申请失败，请手动授予权限");
                                q0.g(MainActivity.this, permissions);
                            } else {
                                showToast("权限申请失败");
                            }
                        }
                    });
        }
    }

    /**
     * @brief 录像
     */
    private void takeVideo() {
        // Both CAMERA and RECORD_AUDIO must pass q0.d before the capture intent is started.
        // Otherwise both are requested, and onGranted calls takeVideo again.
        if (!q0.d(this, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
            q0.i(MainActivity.this)
                    .e(Manifest.permission.CAMERA)
                    .e(Manifest.permission.RECORD_AUDIO)
                    .f(new h_2() {
                        @Override
                        public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                            if (!allGranted) {
                                showToast("权限申请失败");
                                if (uploadMessageAboveL != null) {
                                    uploadMessageAboveL.onReceiveValue(new Uri[]{Uri.EMPTY});
                                } else if (uploadMessage != null) {
                                    uploadMessage.onReceiveValue(Uri.EMPTY);
                                }
                                return;
                            }
                            takeVideo();
                        }

                        @Override
                        public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
                            // 已拒绝
                            if (uploadMessageAboveL != null) {
                                uploadMessageAboveL.onReceiveValue(new Uri[]{Uri.EMPTY});
                            } else if (uploadMessage != null) {
                                uploadMessage.onReceiveValue(Uri.EMPTY);
                            }
                            if (doNotAskAgain) {
                                // 跳转到权限设置页面
                                showToast("权限申请失败，请手动授予权限");
                                q0.g(MainActivity.this, permissions);
                            } else {
                                showToast("权限申请失败");
                            }
                        }
                    });
        } else {
            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // Quality 1 is MediaStore's high quality. EXTRA_SIZE_LIMIT is a byte count: 50 * 1024
            // * 1024 = 52,428,800 bytes.
            takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            takeVideoIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 50 * 1024 * 1024L); //定义录制的大小 - 50兆
            try {
                // The recording comes back to onActivityResult under TAKE_VIDEO.
                startActivityForResult(takeVideoIntent, TAKE_VIDEO);
            } catch (ActivityNotFoundException e) {
                // If no capture app exists, the page is answered at once with Uri.EMPTY instead of
                // waiting for a result.
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(new Uri[]{Uri.EMPTY});
                } else if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(Uri.EMPTY);
                }
            }
        }
    }

    /**
     * @brief 相册选择媒体
     */
    private void chooseAlbumVideo() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits the picker to content that can be opened as a stream, so
        // WebView can read the chosen file.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("video/*");
        try {
            startActivityForResult(intent, CHOOSE_ALBUM_VIDEO);
        } catch (ActivityNotFoundException e) {
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(new Uri[]{Uri.EMPTY});
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(Uri.EMPTY);
            }
        }
    }

    /**
     * @brief 相册选择图片
     */
    private void chooseAlbumPic() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, CHOOSE_ALBUM_PIC);
        } catch (ActivityNotFoundException e) {
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(new Uri[]{Uri.EMPTY});
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(Uri.EMPTY);
            }
        }
    }

    public void handleImageChooser() {
        String[] items = new String[]{"拍照", "从相册选择"};

        // Outside touches and the back key are disabled below. The dialog therefore cannot close
        // without going through one of these two handlers, and each handler leads to an answer for
        // the stored callback.
        Dialog mCameraDialog = new AlertDialog.Builder(this)
                .setTitle("请选择来源")
                .setItems(items, (dialog, which) -> {
                    // which is the index of the tapped item: 0 for the first entry and 1 for the
                    // second.
                    if (which == 0) //拍照
                    {
                        takeImage();
                    } else if (which == 1) //从相册选择
                    {
                        chooseAlbumPic();
                    }
                }).setNegativeButton("取消", (dialog, which) -> {
                    // Cancel answers with Uri.EMPTY, so the page's pending chooser request
                    // completes.
                    if (uploadMessageAboveL != null) {
                        uploadMessageAboveL.onReceiveValue(new Uri[]{Uri.EMPTY});
                    } else if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(Uri.EMPTY);
                    }
                }).show();

        mCameraDialog.setCanceledOnTouchOutside(false);// 这个地方不能让它点击外部消失
        mCameraDialog.setCancelable(false);//这个地方屏蔽返回键
    }

    /**
     * Mirrors handleImageChooser: recording goes through takeVideo and picking through
     * chooseAlbumVideo.
     */
    public void handleVideoChooser() {
        String[] items = new String[]{"录像", "从相册选择"};

        Dialog mCameraDialog = new AlertDialog.Builder(this)
                .setTitle("请选择来源")
                .setItems(items, (dialog, which) -> {
                    if (which == 0) //录像
                    {
                        takeVideo();
                    } else if (which == 1) //从相册选择
                    {
                        chooseAlbumVideo();
                    }
                }).setNegativeButton("取消", (dialog, which) -> {
                    if (uploadMessageAboveL != null) {
                        uploadMessageAboveL.onReceiveValue(new Uri[]{Uri.EMPTY});
                    } else if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(Uri.EMPTY);
                    }
                }).show();

        mCameraDialog.setCanceledOnTouchOutside(false);// 这个地方不能让它点击外部消失
        mCameraDialog.setCancelable(false);//这个地方屏蔽返回键
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == TAKE_VIDEO) {
            // data is null when the capture app returns no intent, for example on cancel; uri is
            // then null, and so is the answer.
            Uri uri = data != null ? data.getData() : null;
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(uri != null ? new Uri[]{uri} : null);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(uri);
            }
        } else if (requestCode == CHOOSE_ALBUM_VIDEO) {
            if (uploadMessageAboveL != null) {
                // parseResult returns null for a cancelled pick, so the page receives null rather
                // than an empty array.
                Uri[] uris = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                Log.d("onActivityResult", "Receive file chooser URL: " + uris);
                uploadMessageAboveL.onReceiveValue(uris);
            } else if (uploadMessage != null) {
                // For the single-Uri callback, the RESULT_OK and null checks that parseResult
                // would do are done by hand.
                Uri uri = (data != null && resultCode == RESULT_OK) ? data.getData() : null;
                Log.d("onActivityResult", "Receive file chooser URL: " + uri);
                uploadMessage.onReceiveValue(uri);
            }
        } else if (requestCode == TAKE_PHOTO) {
            // The result code is not read here; only whether toFile is set decides between
            // mTakePhotoUri and null.
            if (toFile != null) {
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(new Uri[]{mTakePhotoUri});
                } else if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(mTakePhotoUri);
                }
            } else {
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                } else if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                }
            }
        } else if (requestCode == CHOOSE_ALBUM_PIC) {
            if (uploadMessageAboveL != null) {
                Uri[] uris = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                Log.d("onActivityResult", "Receive file chooser URL: " + uris);
                uploadMessageAboveL.onReceiveValue(uris);
            } else if (uploadMessage != null) {
                Uri uri = (data != null && resultCode == RESULT_OK) ? data.getData() : null;
                Log.d("onActivityResult", "Receive file chooser URL: " + uri);
                uploadMessage.onReceiveValue(uri);
            }
        } else if (requestCode == PhotoImagePicker.REQUEST_CAMERA) {
            // 交给拍照组件处理
            PhotoImagePicker.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
        } else {
            if ((System.currentTimeMillis() - mExitTime) > INTERVAL) {
                Toast.makeText(this, "再按一次返回,可直接退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                // The base back handling runs first, and then the process is ended.
                super.onBackPressed();
                Process.killProcess(Process.myPid());
                System.exit(0);
            }
        }
    }
}
