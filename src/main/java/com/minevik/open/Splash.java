/*
 * Splash screen that, on first launch or after a version change, extracts the main OBB expansion
 * archive into the app's files directory and then opens the next activity. onCreate reads the
 * versionName and, after 1.5 seconds, calls checkObbUnZip. That method either starts the next
 * activity at once or clears the files directory and hands off to unzipObbFile. A worker thread
 * counts the archive's file entries in getResNum and posts COUNT_FINISHED to the UI handler, which
 * starts a second thread running unZip. unZip posts UPDATE_MSG after each file to refresh the
 * percentage, saves the version, and finally calls startGame.
 */
package com.minevik.open;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;
import android.util.Log;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@SuppressLint({"HandlerLeak", "NewApi"})
public class Splash extends Activity {
    // Preferences file holding the extraction flag and the versionName that was last extracted.
    public static String SETTING_KEY = "shared_setting";
    // Holds the versionName saved after a completed extraction; checkObbUnZip compares it with the
    // installed one.
    private static String BIG_VERSION_KEY = "big_version_key";
    public static String UNZIP_KEY = "UNZIP_KEY";
    // versionName of the installed package, set in onCreate and read by checkObbUnZip and unZip.
    static String bigVersion = null;
    private Handler handler;
    private TextView initText;

    private static final String EXP_PATH = "/Android/obb/";
    // Both counters start at 1, so the percentage is (extracted + 1) / (files + 1): with 3 files
    // totalFileNum ends at 4, the first extracted file shows 2 * 100 / 4 = 50.00%, and the last
    // shows 100.00%.
    private int totalFileNum = 1;
    private int unzipFileNum = 1;
    // what codes of the messages the worker threads send to the handler.
    private static final int UPDATE_MSG = 99;
    private static final int COUNT_FINISHED = 98;
    // The app's files directory, assigned by both worker threads and used by unZip for its final
    // folder checks.
    static String writepath;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initText = (TextView) findViewById(R.id.init);
        initText.setText(R.string.initTip);

        // 定义handler，用于更新界面
        handler = new Handler() {
            // Runs on the main thread because the handler is created in onCreate, so worker
            // threads use it to update the TextView and to start the second stage.
            public void handleMessage(Message msg) {
                // 更新文本内容
                switch (msg.what) {
                    case COUNT_FINISHED:
                        startUnZipObb();
                        break;
                    case UPDATE_MSG:
                        String tipText = getString(R.string.initTip)
                                + String.format(
                                "%.2f",
                                unzipFileNum * 100.0 / totalFileNum * 1.0)
                                + "%";
                        initText.setText(tipText);
                        break;
                }
                super.handleMessage(msg);
            }
        };

        // 获取大版本号信息
        PackageInfo myinfo = null;
        try {
            myinfo = this.getPackageManager().getPackageInfo(getPackageName(),
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        bigVersion = myinfo.versionName;

        // 延迟检查数据包
        Handler handler = new Handler();
        // 使用handler的postDelayed实现延时跳转
        handler.postDelayed(new Runnable() {
            public void run() {
                checkObbUnZip();
            }
        }, 1500);

    }

    /**
     * 开始解压OBB数据包
     */
    private void startUnZipObb() {
        // Extraction runs off the main thread; isReWrite is true, so every file already in the
        // output directory is overwritten.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 开始解压
                    unZip(getZipPath(),
                            writepath = getFilesDir().getAbsolutePath(), true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 检查是否解压过 需要考虑在重新安装的情况下 1、如果解压过 直接进入游戏 2、如果没有解压过。或者版本号不一样。 删除解压包。重新解压
     */
    public void checkObbUnZip() {
        SharedPreferences settingInfo = getSharedPreferences(SETTING_KEY, 0);
        // 大版本号信息
        String cacheBigVersion = settingInfo.getString(BIG_VERSION_KEY, "");
        String curVersion = bigVersion;
        // An empty cached version means no extraction has finished yet; any mismatch, such as
        // cached 1.2 against installed 1.3, forces a fresh extraction.
        if (!"".equals(cacheBigVersion) && curVersion.equals(cacheBigVersion)) {
            startGame();
        } else {
            SharedPreferences.Editor editor = settingInfo.edit();
            // The flag is cleared before deleting, so it stays false until unZip has written every
            // entry and sets it again.
            editor.putBoolean(UNZIP_KEY, false);
            editor.commit();

            // 检查是否存在可写目录，存在，就删除
            final String writePath = getFilesDir().getAbsolutePath();
            System.out.println("可写目录:" + writePath);
            // Removes the previous output so files dropped from the new archive do not linger.
            Util.deleteDirectory(writePath);

            unzipObbFile();

        }
    }

    /**
     * 解压主数据包文件
     */
    public void unzipObbFile() {
        System.out.println("file exists !!");

        new Thread() {
            @SuppressLint("SdCardPath")
            public void run() {

                // 保存路径
                writepath = getFilesDir().getAbsolutePath();

                System.out.println("write path is  !!" + writepath);

                try {
                    // 统计需要解压的总文件数，完成后开始解压
                    getResNum(getZipPath(), writepath, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * 获取OBB文件路径
     */
    public String getZipPath() throws IOException {
        StorageManager storageManager = (StorageManager) getSystemService(STORAGE_SERVICE);

        // versionCode selects the OBB file name; if the lookup fails it stays 0,
        // getAPKExpansionFiles returns nothing, and the FileNotFoundException below is thrown.
        int myVersionCode = 0;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            myVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // If the main OBB file is missing, or external storage is not mounted,
        // getAPKExpansionFiles returns an empty array: that is an IOException for the callers.
        if (getAPKExpansionFiles(this, myVersionCode, 0).length == 0) {
            throw new FileNotFoundException("main expansion file");
        }
        try {
        // State changes are only logged, and the archive is read straight from its path below, so
        // a failed mount does not stop extraction.
        storageManager.mountObb(getAPKExpansionFiles(this, myVersionCode, 0)[0], "songjing",
                new OnObbStateChangeListener() {

                    @Override
                    public void onObbStateChange(String path, int state) {
                        Log.i("OBB",
                                String.format(
                                        "onObbStateChange:Path [%s] State=%d",
                                        path, state));
                        if (state == OnObbStateChangeListener.ERROR_COULD_NOT_MOUNT) {
                            Log.i("OBB", "THIS IS THE ERROR I GET");
                        }
                    }

                });
        } catch (IllegalArgumentException e) { // SDK 35 refuses a keyed mount; nothing reads the mount
        }

        File filepath = new File(
                getAPKExpansionFiles(this, myVersionCode, 0)[0]);
        // With patchVersion 0 only the main file can be added, so index 0 is the main OBB path.
        return getAPKExpansionFiles(this, myVersionCode, 0)[0];
    }

    /**
     * 开始游戏
     */
    public void startGame() {
        // 开始游戏......
        Intent it = new Intent(Splash.this, OnePiece2dx.class);
        // finish removes the splash so going back from the next activity does not return here.
        startActivity(it);

        // 把当前页面推出栈
        finish();
    }

    /**
     * 获取资源包中的文件数
     */
    @SuppressLint("SdCardPath")
    public void getResNum(String zipPath, String outputDirectory,
                          boolean isReWrite) throws IOException {
        // 创建出解压的目录
        File file = new File(outputDirectory);
        // 根据这个路径来创建好目录
        if (!file.exists()) {
            file.mkdirs();
        }

        @SuppressWarnings("resource")
        InputStream inputStream = new FileInputStream(zipPath);

        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        ZipEntry zipEntry = zipInputStream.getNextEntry();

        while (zipEntry != null) {
            // 如果是个目录
            if (zipEntry.isDirectory()) {

            } else {

                // Only file entries are counted, matching unZip, which reports progress only for
                // files.
                totalFileNum++;
            }
            zipEntry = zipInputStream.getNextEntry();
        }
        zipInputStream.close();

        System.out.println("总共要解压文件:" + totalFileNum + "个！");
        // 统计结束
        Message msg = new Message();
        msg.what = COUNT_FINISHED;
        // Sent from the worker thread; the handler then starts unZip on a new thread.
        handler.sendMessage(msg);
    }


    @SuppressWarnings({"rawtypes"})
    public void unZip(String zipPath, String outputDirectory, boolean isReWrite) throws IOException {
        // 创建出解压的目录
        File file = new File(outputDirectory);
        // 根据这个路径来创建好目录
        if (!file.exists()) {
            file.mkdirs();
        }
        // The trailing separator makes the prefix test exact: for output /data/x/files, an entry
        // resolving to /data/x/files2/a does not match /data/x/files/.
        String canonicalOutput = file.getCanonicalPath() + File.separator;

        @SuppressWarnings("resource")
        InputStream inputStream = new FileInputStream(zipPath);

        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        ZipEntry zipEntry = zipInputStream.getNextEntry();

        // One 10 MB buffer is reused for every entry; each read fills at most that many bytes.
        byte[] buffer = new byte[1024 * 1024 * 10];
        int count = 0;

        while (zipEntry != null) {
            // 跳过指向解压目录之外的条目
            if (!new File(outputDirectory + File.separator + zipEntry.getName())
                    .getCanonicalPath().startsWith(canonicalOutput)) {
                // An entry such as ../../a.so resolves outside canonicalOutput and is skipped
                // without being written.
                zipEntry = zipInputStream.getNextEntry();
                continue;
            }
            // 如果是个目录
            if (zipEntry.isDirectory()) {
                File entryFile = new File(outputDirectory + File.separator
                        + zipEntry.getName());
                System.out
                        .println("zipEntry.getName() isDirectory:"
                                + zipEntry.getName());
                // 这样在指定的目录下，按包中的目录解
                if (isReWrite || !entryFile.exists()) {
                    // mkdir creates only the last level; file entries below create any missing
                    // parents themselves.
                    entryFile.mkdir();
                }
            } else {
                File entryFile = new File(outputDirectory + File.separator
                        + zipEntry.getName());
                // 这样在指定的目录下，按包中的目录解
                if (isReWrite || !entryFile.exists()) {
                    // Parents are created because an archive may list a file before its directory
                    // entry, or with no directory entry at all.
                    entryFile.getParentFile().mkdirs();
                    entryFile.createNewFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(
                            entryFile);
                    // read on ZipInputStream stops at the end of the current entry, so this loop
                    // copies exactly one file.
                    while ((count = zipInputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, count);
                    }
                    fileOutputStream.close();

                    // 当前已解压文件
                    unzipFileNum++;

                    System.out
                            .println("这里已解压:"
                                    + unzipFileNum
                                    + "总共:"
                                    + totalFileNum
                                    + "    "
                                    + String.format("%.2f", unzipFileNum * 100.0
                                    / totalFileNum * 1.0) + "%");

                    // 发送消息 刷新进度条
                    Message msg = new Message();
                    msg.what = UPDATE_MSG;
                    // One message per file; the handler reads the shared counters when it runs, so
                    // the shown value can skip ahead.
                    handler.sendMessage(msg);
                }
            }
            zipEntry = zipInputStream.getNextEntry();
        }
        zipInputStream.close();

        // 解压完成我们需要保存一下 标识已经解压完成 直接调用 Sharedpreferences 就可以了
        SharedPreferences settingInfo = getSharedPreferences(SETTING_KEY, 0);

        // 保存大版本号，用于两次启动游戏时候做对比用
        // 获取大版本号信息
        SharedPreferences.Editor editor = settingInfo.edit();
        String curBigVersion = bigVersion;
        editor.putBoolean(UNZIP_KEY, true);
        editor.commit();

        // The version is stored only here, after every entry is written, so an interrupted
        // extraction leaves an old or empty version and the next launch extracts again.
        editor.putString(BIG_VERSION_KEY, curBigVersion);
        editor.commit();

        // These checks only log whether the expected folders appeared in the output.
        File audioDir = new File(writepath + "/audio/");
        if (audioDir.exists()) {
            System.out.println("audio file exists !!");
        } else {
            System.out.println("audio file does not exists !!");
        }

        File apps4funDir = new File(writepath + "/com.apps4fun.jscqsc/");
        if (apps4funDir.exists()) {
            System.out.println("apps4fun file exists !!");
        } else {
            System.out.println("apps4fun file does not exists !!");
        }

        // 解压完成后进入游戏
        startGame();
    }

    // Builds paths of the form <external
    // storage>/Android/obb/<package>/main.<mainVersion>.<package>.obb; for example, mainVersion 12
    // and package com.minevik.open give main.12.com.minevik.open.obb.
    static String[] getAPKExpansionFiles(Context ctx, int mainVersion, int patchVersion) {
        String packageName = ctx.getPackageName();
        Vector<String> ret = new Vector<String>();
        // Returns an empty array when external storage is not mounted, or when the obb folder or
        // file is absent.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Build the full path to the app's expansion files
            File root = Environment.getExternalStorageDirectory();
            File expPath = new File(root.toString() + EXP_PATH + packageName);

            // Check that expansion file path exists
            if (expPath.exists()) {
                if ( mainVersion > 0 ) {
                    String strMainPath = expPath + File.separator + "main." + mainVersion + "." + packageName + ".obb";
                    System.out.println("strMainPath is "+strMainPath);
                    File main = new File(strMainPath);
                    if ( main.isFile() ) {
                        ret.add(strMainPath);
                    }
                }
                // Callers in this class pass 0 here, so no patch path is added.
                if ( patchVersion > 0 ) {
                    String strPatchPath = expPath + File.separator + "patch." + mainVersion + "." + packageName + ".obb";
                    File patch = new File(strPatchPath);
                    if ( patch.isFile() ) {
                        ret.add(strPatchPath);
                    }
                }
            }
        }

        System.out.println("the array number is "+ret.size());

        String[] retArray = new String[ret.size()];
        ret.toArray(retArray);
        return retArray;
    }
}
