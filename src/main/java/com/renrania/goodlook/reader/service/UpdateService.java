/*
 * Checks the server for a newer app build and guides the user through downloading and installing
 * it. checkUpdate starts the service, and onStartCommand hands the installed versionCode and two
 * channel values to UpdateThread on a worker thread. updateHandler then reads the JSON reply on
 * the main thread. When an update exists, a kept APK whose MD5 matches the server's is offered for
 * install; otherwise showUpdateAlert offers a DownloadManager download, and downloadReceiver
 * offers the install when that download finishes. Declining, starting the install, a no-update
 * reply or a failed reply ends the service with stopSelf, and the silent flag hides the result
 * toasts.
 */
package com.renrania.goodlook.reader.service;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.renrania.reader.codelib.comm.MyReaderPreference;
import com.renrania.app.ActivityManage;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.encryption.MD5Encoder;
import com.renrania.goodlook.reader.thread.UpdateThread;
import com.renrania.goodlook.reader.utils.LogUtil;
import com.renrania.reader.codelib.utils.AppUtil;
import com.renrania.reader.codelib.utils.SDCardUtil;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateService extends Service
{

    /**
     * Registered in onCreate and unregistered in onDestroy; it acts only on the completion of the
     * download this instance enqueued.
     */
    private BroadcastReceiver downloadReceiver;

    //更新链接
    private String apkUrl;

    /**
     * Fixed download target under ConFigFile.SD_UpdatePath, set in onCreate; because the path is
     * the same every run, an APK downloaded earlier can be installed without downloading it again.
     */
    private File apkFile;

    /** apk版本号 */
    private String version;

    /**
     * Stays -1 until a download is enqueued; the receiver compares completion broadcasts against
     * this id.
     */
    private long downloadId;

    private MyReaderPreference preferences;

    /**
     * Read from the start intent; when true the outcome toasts are skipped, so a background check
     * shows nothing unless an update is offered.
     */
    private boolean silent;

    /**
     * Built while the service object is created on the main thread, so replies posted from the
     * worker are handled where dialogs and toasts can be shown.
     */
    Handler updateHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            LogUtil.v("查看updateHandler"+(String)msg.obj);
            // what 1 carries the server reply as a JSON string in obj; any other what is treated
            // as a failed request.
            switch (msg.what)
            {
                // 请求成功
                case 1:
                    try
                    {
                        JSONObject json = new JSONObject((String) msg.obj);
                        // 获得解析文件头
                        JSONObject head = json.getJSONObject("head");
                        // 得到解析头之解析标记, 判断返回值 ，0为成功
                        String stringFlag = head.getString("flag");
                        // The reply is expected to have head.flag "0" on success, and content with
                        // update (1 when a newer build exists), md5, version and downloadUrl.
                        if (stringFlag.equals("0"))
                        {
                            JSONObject content = json.getJSONObject("content");
                            if(content.getInt("update") == 1)
                            {
                                String md5 = content.getString("md5");
                                version = content.getString("version");
                                // Stored before the file check, so latestVersion holds the
                                // server's version even if the user later declines.
                                preferences.write("latestVersion", version);// 设置最新版本信息
                                // A file kept from an earlier download is reused only if its MD5
                                // matches the server's value, compared case-insensitively;
                                // otherwise it is deleted so the new download can write to the
                                // same path.
                                if(apkFile.exists())
                                {
                                    String fileMd5 = MD5Encoder.getFileMD5(apkFile);
                                    if(fileMd5.equalsIgnoreCase(md5))
                                    {
                                        // Returning here skips reading downloadUrl, which the
                                        // install path never uses.
                                        showUpdateAlert(1);
                                        return;
                                    }
                                    else
                                    {
                                        apkFile.delete();
                                    }
                                }
                                apkUrl = content.getString("downloadUrl");
                                showUpdateAlert(0);
                            }
                            else
                            {
                                // latestVersion is cleared only when the check is not silent; a
                                // silent check that finds no update leaves the stored value as it
                                // was.
                                if (!silent)
                                {
                                    preferences.write("latestVersion", "");
                                    Toast.makeText(UpdateService.this, "已经是最新版本！", Toast.LENGTH_LONG).show();
                                }
                                stopSelf();
                            }
                        }
                        else    // 服务器返回的处理结果为失败
                        {
                            // Unlike the no-update branch, a failed flag clears latestVersion
                            // whether or not the check is silent.
                            preferences.write("latestVersion", "");
                            if (!silent)
                            {
                                Toast.makeText(UpdateService.this, "请求更新失败！", Toast.LENGTH_SHORT).show();
                            }
                            stopSelf();
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        if (!silent)
                        {
                            Toast.makeText(UpdateService.this, "请求更新解析错误！", Toast.LENGTH_SHORT).show();
                        }
                        stopSelf();
                    }

                    break;

                // 请求失败
                default:
                    if (!silent)
                    {
                        Toast.makeText(UpdateService.this, "请求更新解析错误！", Toast.LENGTH_SHORT).show();
                    }
                    stopSelf();
                    break;
            }

        }
    };


    /**
     * Starts the service at once when delayTime is 0 or less, otherwise after delayTime
     * milliseconds through a Handler on the calling thread, which therefore needs a Looper; both
     * paths pass the same silent flag.
     */
    public static void checkUpdate(final Context context, long delayTime, final boolean silent)
    {
        if (delayTime <= 0)
        {
            context.startService(new Intent(context, UpdateService.class).putExtra("silent", silent));
        }
        else
        {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable()
            {
                public void run()
                {
                    context.startService(new Intent(context, UpdateService.class).putExtra("silent", silent));
                }
            }, delayTime);
        }
    }

    /**
     * flag 0 offers a download from apkUrl into apkFile and flag 1 offers to install apkFile; the
     * layout's default texts serve the download case, so only flag 1 replaces them.
     */
    private void showUpdateAlert(final int flag)
    {
    	// A Service has no window of its own, so the dialog is attached to the current top
    	// activity from ActivityManage.
    	final Dialog updateAlert = new Dialog(ActivityManage.getTopActivity(), R.style.dialog);
    	View view = View.inflate(this, R.layout.update_alert, null);
    	updateAlert.setContentView(view);
        TextView title = (TextView) view.findViewById(R.id.title_tv);
        TextView message = (TextView) view.findViewById(R.id.message_tv);
        TextView versionTv = (TextView) view.findViewById(R.id.version_tv);
        versionTv.setText("梦想书城" + version + "版");
        TextView confirm = (TextView) view.findViewById(R.id.update_tv);
        if (flag == 1)
        {
            title.setText("安装新版本");
            message.setText("已下载新版本，是否安装？");
            confirm.setText("安装");
        }
        confirm.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	updateAlert.dismiss();
                if (flag == 0)
                {
                    registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    // The download writes straight to apkFile, so its folder is created first; the
                    // id from enqueue goes into downloadId so downloadReceiver can match the
                    // completion broadcast, and the service keeps running until that broadcast
                    // arrives.
                    SDCardUtil.createFolder(ConFigFile.SD_UpdatePath);
                    DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
                    request.setMimeType("application/vnd.android.package-archive");
                    request.setDestinationUri(Uri.fromFile(apkFile));
                    downloadId = manager.enqueue(request);
                }
                else
                {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // NEW_TASK is needed because the install screen is started from a Service
                    // context, not from an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    startActivity(intent);
                    stopSelf();
                }
            }
        });
        view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	updateAlert.dismiss();
                stopSelf();
            }
        });
        // Touching outside does not dismiss the dialog; a back press cancels it, and both that
        // cancel and the cancel button stop the service.
        updateAlert.setCanceledOnTouchOutside(false);
        updateAlert.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            public void onCancel(DialogInterface dialog)
            {
                stopSelf();
            }
        });
        // Places the dialog at the bottom of the screen at full width.
        Window window = updateAlert.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        updateAlert.show();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    public void onCreate()
    {
        super.onCreate();
        downloadId = -1;
        // Same path on every start, which is what lets updateHandler find an APK kept from an
        // earlier run.
        apkFile = new File(ConFigFile.SD_UpdatePath + "/Dream_Reader.apk");
        preferences = new MyReaderPreference(getApplicationContext());
        downloadReceiver = new BroadcastReceiver()
        {
            public void onReceive(Context context, Intent intent)
            {
                // downloadId >= 0 ignores broadcasts that arrive before this instance enqueued
                // anything, and the id comparison ignores completions of any other download.
                if (downloadId >= 0 && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId)
                {
                    showUpdateAlert(1);
                }
            }
        };
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(downloadReceiver);
    }

    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // silent is false when the extra is missing.
        silent = intent.getBooleanExtra("silent", false);
		try
        {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			int versionCode = packageInfo.versionCode;
			// Handed to UpdateThread with updateHandler: the values AppUtil.getMeTAString returns
			// for the two channel keys, plus the installed versionCode as a string.
			Map<String, String> dataMap = new ConcurrentHashMap<String, String>();
			dataMap.put("CDId", AppUtil.getMeTAString(UpdateService.this, "Dream_Reader_CHANNELID"));
			dataMap.put("ditchNo", AppUtil.getMeTAString(UpdateService.this, "UMENG_CHANNEL"));
			dataMap.put("versionCode", "" + versionCode);
			Runnable updatarunnable = new UpdateThread(UpdateService.this, updateHandler, dataMap);
			// The request runs off the main thread, and its result comes back through
			// updateHandler.
			new Thread(updatarunnable).start();
		}
        catch (PackageManager.NameNotFoundException e)
        {
			e.printStackTrace();
		}
        // START_NOT_STICKY means the service is not recreated if its process is killed, so an
        // interrupted check is dropped.
        return START_NOT_STICKY;
    }
}
