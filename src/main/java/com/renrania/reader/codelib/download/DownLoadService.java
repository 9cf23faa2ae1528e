/*
 * Background service that resumes download tasks stored in the download_info table. Each start
 * command reads every row, keeps those whose state is 0 or -1, and then either starts all of them
 * on parallel threads or walks them one after another. Each download runs on its own thread
 * through DownloadFileUtil.baseDownload. The infos_download list holds the ids being downloaded,
 * so a task already running is skipped when another start command arrives. When the start came
 * with BROADCAST_ACTION, the row's state and progress are written back afterwards.
 */
package com.renrania.reader.codelib.download;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;

public class DownLoadService extends Service {
    public static final String BROADCAST_ACTION = "broadcast_action";
    public static final String BASE_DOWNLOAD_ACTION = "base_download_action";
    private ArrayList<DownloadInfo> infos;
    /**
     * Ids of tasks that currently have a downloading thread; access is synchronized on the list
     * itself because worker threads add and remove entries.
     */
    private ArrayList<String> infos_download;
    private Cursor cusor;
    private DownloadDB db;

    @Override
    public void onCreate() {
        super.onCreate();
        db = new DownloadDB(this);
        infos_download = new ArrayList<String>();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            infos = new ArrayList<DownloadInfo>();

            cusor = db.query("select * from download_info ", null);
            if (db == null) {
                db = new DownloadDB(this);
            }
            // 只收集未完成(0)或失败(-1)的下载任务
            while (cusor.moveToNext()) {
                DownloadInfo info = new DownloadInfo();
                // Column indexes follow the CREATE TABLE order in DownloadDB: 1 name, 2 gameid, 3
                // type, 4 url, 5 state, 6 jindu, 7 filepath.
                int state=Integer.valueOf(cusor.getString(5));
                if(state==0||state==-1)
                {
                    info.setState(state);
                    info.setUrl(cusor.getString(4));
                    info.setId(cusor.getString(2));
                    info.setName(cusor.getString(1));
                    info.setType(Integer.parseInt(cusor.getString(3)));
                    info.setFilePath(cusor.getString(7));
                    info.setJindu(cusor.getString(6));

                    infos.add(info);
                }
            }
            cusor.close();
            // Any action other than BROADCAST_ACTION starts a sequential run with type 1, which
            // leaves the row unchanged after the download; the multiThreading extra defaults to
            // false.
            if(intent!=null&&intent.getAction()!=null&&!infos.isEmpty()){
                if(intent.getAction().equals(BROADCAST_ACTION)){
                    boolean isMultiThreading=intent.getBooleanExtra("multiThreading",false);
                    if(isMultiThreading){
                        goToAllDownload(infos, 0, 2);
                    }else{
                        goToDownload(infos.get(0),0,2);
                    }
                }else{
                    goToDownload(infos.get(0),0,1);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void goToAllDownload(ArrayList<DownloadInfo> list, int position, final int type) {

        for (int x = 0; x < list.size(); x++) {
            final DownloadInfo info = list.get(x);
            synchronized (infos_download) {
            if (infos_download.contains(info.getId())) {
                continue;
            } else {
                infos_download.add(info.getId());
            }
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String name = info.getName() + ".";
                    int tag = DownloadFileUtil.baseDownload(info.getUrl(), info
                            .getFilePath()
                            + name, info.getType(),
                            DownLoadService.this, info.getId(), db);
                    if (type != 1) {
                        if (tag == 1) {
                            db.execSQL("update download_info set state = ?,jindu = ? where gameid = ?", new Object[]{"1","100",info.getId()});
                        } else {

                            // A failed result is stored as state -1 with jindu set to the returned
                            // tag times 100, so a tag of 0 stores "0"; success stores state 1 and
                            // jindu 100.
                            db.execSQL("update download_info set state = ?,jindu = ? where gameid = ?", new Object[]{"-1",""+tag*100,info.getId()});
                        }
                        synchronized (infos_download) { infos_download.remove(info.getId()); }
                    }
                }
            }).start();
        }

    }

    // 依次下载列表中的任务，跳过失败的任务
    private void goToDownload(final DownloadInfo info, final int x, final int type) {
        // Rows with state -1 are passed over without downloading and the chain moves to the next
        // index, so a list whose rows all have state -1 starts no thread.
        if (info.getState() == -1) {
            if (x + 1 < infos.size()) {
                goToDownload(infos.get(x + 1), x + 1,type);
            }
        } else {
            synchronized (infos_download) {
            if (infos_download.contains(info.getId())) {
                // If this id is already downloading, the chain stops here instead of moving on to
                // the next index.
                return;
            } else {
                infos_download.add(info.getId());
            }
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String name = info.getName() + ".";
                    Log.i("hhhh", "开始下载2");
                    int tag = DownloadFileUtil.baseDownload(info.getUrl(), info.getFilePath() + name, info.getType(), DownLoadService.this, info.getId(), db);

                    if (type!= 1) {
                        if (tag == 1) {
                            db.execSQL("update download_info set state = ?,jindu = ? where gameId = ?", new Object[]{"1","100",info.getId()});
                        } else {
                            db.execSQL("update download_info set state = ?,jindu = ? where gameId = ?", new Object[]{"-1",""+tag*100,info.getId()});
                        }
                    }
                    synchronized (infos_download) { infos_download.remove(info.getId()); }
                    // The next goToDownload is called from this worker only after its download
                    // returns, so tasks in one chain download one at a time.
                    if (x + 1 < infos.size()) {
                        goToDownload(infos.get(x + 1), x + 1,type);
                    }
                }
            }).start();
        }
    }

}
