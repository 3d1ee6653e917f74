/*
 * Keeps download records and installed-app records in two SQLite tables, download_info and
 * installed_info, behind a single static instance. Every public instance method is synchronized on
 * that instance and opens its own connection through openDatabase. Except in saveInstalled,
 * failures are caught, the connection and cursor are closed, and a RuntimeException with a fixed
 * message is thrown. Writers that must avoid duplicates first call an existence check, which opens
 * and closes a separate connection of its own. Reading download records also prunes rows whose
 * local file is gone, and installed records carry app icons as PNG bytes.
 */
package com.veldania.appbible.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.veldania.appbible.bean.AppInstalled;
import com.veldania.appbible.bean.DownloadItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载信息与已安装应用信息的Database操作
 */
public final class AppDatabase {

    /**
     * Created lazily by getInstance and kept for as long as the class is loaded.
     */
    private static AppDatabase instance = null;
    /**
     * The Context from the first getInstance call; every DatabaseHelper is built from it.
     */
    private Context context;

    private AppDatabase(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is used. Later calls return the same instance and ignore their
     * argument.
     */
    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AppDatabase(context);
        }
        return instance;
    }

    /**
     * 打开数据库
     * 
     * @param flag
     *            用于区分打开的方式，if（flag==0）为只读方式打开；if（flag==1）为读写方式
     */
    private SQLiteDatabase openDatabase(int flag) {
        // db stays null for any flag other than 0 or 1, and also when opening fails, because the
        // exception is swallowed. Callers then hit a NullPointerException inside their own try and
        // report it as their RuntimeException.
        SQLiteDatabase db = null;
        try {
            // Each call builds a new DatabaseHelper, so no helper or connection is shared between
            // methods.
            if (0 == flag) {
                // 使用只读方式得到一个数据库
                db = new DatabaseHelper(context)
                        .getReadableDatabase();
            } else if (1 == flag) {
                // 使用读写方式得到一个数据库
                db = new DatabaseHelper(context)
                        .getWritableDatabase();
            }
        } catch (Exception e) {
        }
        return db;
    }

    /**
     * 判断某一条下载信息是否存在
     * 
     * @param packName
     *            包名
     * @return true：存在，false：不存在
     */
    private synchronized boolean isDownloadExistByPackName(
            String packName) {
        SQLiteDatabase db = openDatabase(0);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(
                    "select count(*)  from download_info where packName=?",
                    new String[] { packName });
            int count = 0;
            if (cursor.moveToFirst()) {
                // 获得查询的记录数
                count = cursor.getInt(0);
            }
            cursor.close();

            db.close();
            // count(*) returns one row even when nothing matches. Zero matching rows give 0 and
            // false; two rows with the same packName give 2 and true.
            return count > 0;
        } catch (Exception e) {
            if (null != db) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
            // The caught exception is not chained, so its cause does not reach the caller.
            throw new RuntimeException("isDownloadExist出异常了");
        }
    }

    /**
     * 判断是否已安装了某一个应用
     * 
     * @param packName
     *            包名
     * @return true：已安装，false：未安装
     */
    private synchronized boolean isInstalled(
            String packName) {
        SQLiteDatabase db = openDatabase(0);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(
                    "select count(*)  from installed_info where packName=?",
                    new String[] { packName });
            int count = 0;
            if (cursor.moveToFirst()) {
                // 获得查询的记录数
                count = cursor.getInt(0);
            }

            cursor.close();

            db.close();
            // Same count(*) rule as the download check, applied to installed_info: one or more
            // rows for the package means installed.
            return count > 0;
        } catch (Exception e) {
            if (null != db) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
            throw new RuntimeException("isInstalled出异常了");
        }
    }

    /**
     * 获得所有的下载信息，本地文件已不存在的记录会被删除
     * 
     * @return List<DownloadItem>
     */
    public synchronized List getAllDownloadInfos() {
        List downloadInfos = new ArrayList();
        SQLiteDatabase db = openDatabase(0);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from download_info", null);
            while (cursor.moveToNext()) {
                int appId = cursor.getInt(cursor
                        .getColumnIndex("appId"));
                String localpath = cursor.getString(cursor
                        .getColumnIndex("localPath"));
                // A record whose localPath file no longer exists is deleted through
                // deleteDownloadInfoByAppId, which opens its own writable connection while this
                // cursor is still open, and is left out of the result. A null localPath makes the
                // File constructor throw, which ends the whole read with the RuntimeException
                // below.
                if (!(new File(localpath)).exists()) {
                    deleteDownloadInfoByAppId(appId);
                } else {
                    int total = cursor.getInt(cursor
                            .getColumnIndex("total"));
                    int progress = cursor.getInt(cursor
                            .getColumnIndex("progress"));
                    String link = cursor.getString(cursor
                            .getColumnIndex("link"));
                    String name = cursor.getString(cursor
                            .getColumnIndex("name"));
                    String packName = cursor.getString(cursor
                            .getColumnIndex("packName"));
                    String versionName = cursor.getString(cursor
                            .getColumnIndex("verName"));
                    int versionCode = cursor.getInt(cursor
                            .getColumnIndex("verCode"));
                    String size = cursor.getString(cursor
                            .getColumnIndex("size"));
                    String logoPath = cursor.getString(cursor
                            .getColumnIndex("logoPath"));
                    long addTime = cursor.getLong(cursor
                            .getColumnIndex("addTime"));
                    int operatorType = cursor
                            .getInt(cursor
                                    .getColumnIndex("operatorType"));
                    int downloadStatus = cursor
                            .getInt(cursor
                                    .getColumnIndex("downloadStatus"));
                    // Rebuilding through the full constructor appends the hd=0 parameter to the
                    // stored link again.
                    DownloadItem di = new DownloadItem(appId, link, name,
                            packName, operatorType, downloadStatus, localpath,
                            progress, total, size, versionName, versionCode,
                            logoPath, addTime);
                    downloadInfos.add(di);
                }
            }
            cursor.close();

            db.close();
        } catch (Exception e) {
            if (null != db) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
            // Unlike the other methods, this one prints the cause before throwing the
            // fixed-message exception.
            e.printStackTrace();
            throw new RuntimeException("getAllDownloadInfos异常");
        }
        return downloadInfos;
    }

    /**
     * 更新安装信息表
     * 
     * @param installed
     *            已安装应用信息
     */
    public synchronized void updateInstalled(
            AppInstalled installed) {
        SQLiteDatabase db = openDatabase(1);
        try {
            // Only version name, version code and signature change; name, size, SD flag and icon
            // keep their stored values. A package with no row updates nothing and raises no error.
            ContentValues values = new ContentValues();
            values.put("verName", installed.getVersionName());
            values.put("verCode", installed.getVersionCode());
            values.put("signature", installed.getSignature());
            db.update("installed_info", values,
                    "packName=?",
                    new String[] { installed.getPackageName() });
            db.close();
        } catch (Exception e) {
            if (null != db) {
                db.close();
            }
            throw new RuntimeException("updateInstalled异常");
        }
    }

    /**
     * 存储一条下载信息, 如果appId已经存在就不再插入
     * 
     * @param di
     *            下载信息
     */
    public synchronized void saveDownloadInfo(DownloadItem di) {
        // 如果该下载信息存在就不再插入，否则尝试插入
        if (false == isDownloadExistByAppId(di.getAppId())) {
            // The existence check runs on its own read connection and finishes before this
            // writable one opens. If the appId is already present, the whole call does nothing.
            SQLiteDatabase db = openDatabase(1);
            try {
                // Placeholder order must match this column list. Here total comes before progress,
                // the reverse of the constructor's argument order.
                String sql = "insert into download_info(appId,link,name,packName,operatorType,downloadStatus,total,progress,localPath,verName,verCode,size,logoPath,addTime) values "
                        + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                db.execSQL(
                        sql,
                                new Object[] { di.getAppId(),
                                di.getLink(), di.getName(),
                                di.getPackName(), di.getOperatorType(),
                                di.getDownloadStatus(), di.getTotal(),
                                di.getProgress(), di.getLocalPath(),
                                di.getVersionName(), di.getVersionCode(),
                                di.getSize(), di.getLogoPath(),
                                di.getAddTime() });
                db.close();
            } catch (Exception e) {
                if (null != db) {
                    db.close();
                }
                throw new RuntimeException("保存下载信息失败");
            }
        }
    }

    /**
     * 删除下载信息
     * 
     * @param packName
     *            包名
     */
    public synchronized void deleteDownloadInfo(String packName) {
        SQLiteDatabase db = openDatabase(1);
        try {
            // The writable connection is already open when the existence check opens and closes
            // its own readable one. Rows are matched by packName, so every record sharing that
            // package name is removed.
            if (isDownloadExistByPackName(packName)) {
                String whereValue = packName;
                String sql = "packName=?";
                db.delete("download_info", sql,
                        new String[] { whereValue });
            }
            db.close();
        } catch (Exception e) {
            if (null != db) {
                db.close();
            }
            throw new RuntimeException("删除下载信息失败");
        }
    }

    /**
     * 判断某一条下载信息是否存在
     * 
     * @param appId
     *            应用ID
     * @return true：存在，false：不存在
     */
    public synchronized boolean isDownloadExistByAppId(int appId) {
        SQLiteDatabase db = openDatabase(0);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(
                    "select count(*)  from download_info where appId=?",
                    new String[] { String.valueOf(appId) });
            int count = 0;
            if (cursor.moveToFirst()) {
                // 获得查询的记录数
                count = cursor.getInt(0);
            }

            cursor.close();

            db.close();
            return count > 0;
        } catch (Exception e) {
            if (null != db) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
            throw new RuntimeException("isDownloadExist出异常了");
        }
    }

    /**
     * 通过packName查找一条下载信息
     * 
     * @param packName
     *            包名
     * @return 返回查找到的DownloadItem对象，没有则为null
     */
    public synchronized DownloadItem getDownloadInfoByPackName(
            String packName) {
        SQLiteDatabase db = openDatabase(0);
        Cursor cursor = null;
        DownloadItem di = null;
        try {
            cursor = db.rawQuery("select * from download_info where packName=?",
                    new String[] { packName });
            // When several rows share the package name, only the first is read; with no match, di
            // stays null.
            if (cursor.moveToFirst()) {
                int appId = cursor.getInt(cursor
                        .getColumnIndex("appId"));
                int total = cursor.getInt(cursor
                        .getColumnIndex("total"));
                int progress = cursor.getInt(cursor
                        .getColumnIndex("progress"));
                String link = cursor.getString(cursor
                        .getColumnIndex("link"));
                String name = cursor.getString(cursor
                        .getColumnIndex("name"));
                String localpath = cursor.getString(cursor
                        .getColumnIndex("localPath"));
                String versionName = cursor.getString(cursor
                        .getColumnIndex("verName"));
                int versionCode = cursor.getInt(cursor
                        .getColumnIndex("verCode"));
                String size = cursor.getString(cursor
                        .getColumnIndex("size"));
                String logoPath = cursor.getString(cursor
                        .getColumnIndex("logoPath"));
                long addTime = cursor.getLong(cursor
                        .getColumnIndex("addTime"));
                int operatorType = cursor.getInt(cursor
                        .getColumnIndex("operatorType"));
                int downloadStatus = cursor.getInt(cursor
                        .getColumnIndex("downloadStatus"));
                // packName comes from the argument rather than the row, and the constructor
                // appends hd=0 to the stored link again.
                di = new DownloadItem(appId, link, name, packName,
                        operatorType, downloadStatus, localpath, progress,
                        total, size, versionName, versionCode, logoPath,
                        addTime);
            }
            cursor.close();

            db.close();
        } catch (Exception e) {
            if (null != db) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
            throw new RuntimeException("通过packName获取下载信息失败");
        }
        return di;
    }

    /**
     * 获得所有的安装信息<包名, 安装信息>
     * 
     * @return Map<String, AppInstalled>
     */
    public synchronized Map getAllInstalledInfos() {
        // Keyed by packName: if two rows share a package name, the row read later replaces the
        // earlier one.
        Map infos = new HashMap();
        SQLiteDatabase db = openDatabase(0);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from installed_info", null);
            while (cursor.moveToNext()) {
                String packName = cursor.getString(cursor
                        .getColumnIndex("packName"));
                String versionName = cursor.getString(cursor
                        .getColumnIndex("verName"));
                String appName = cursor.getString(cursor
                        .getColumnIndex("name"));
                int verCode = cursor.getInt(cursor
                        .getColumnIndex("verCode"));
                String size = cursor.getString(cursor
                        .getColumnIndex("size"));
                int insd = cursor.getInt(cursor
                        .getColumnIndex("insd"));
                String signature = cursor.getString(cursor
                        .getColumnIndex("signature"));
                byte[] blob = cursor.getBlob(cursor
                        .getColumnIndex("appIcon"));
                // A null blob makes blob.length throw and ends the whole read with the
                // RuntimeException below.
                Bitmap bmp = BitmapFactory.decodeByteArray(blob, 0, blob.length);

                AppInstalled installed = new AppInstalled(packName, appName, versionName, verCode,signature);
                installed.setBmp(bmp);
                // saveInstalled stores insd as 1 or 0, and any value other than 1 reads back as
                // false.
                installed.setInSD(insd == 1 ? true : false);
                installed.setSize(size);
              
                infos.put(packName, installed);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            if (null != db) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
            throw new RuntimeException("getAllInstalledInfos异常");
        }
        return infos;
    }

    /**
     * 删除下载信息
     * 
     * @param appId
     *            应用ID
     */
    public synchronized void deleteDownloadInfoByAppId(int appId) {
        SQLiteDatabase db = openDatabase(1);
        try {
            // getAllDownloadInfos also calls this during its scan. Both methods are synchronized
            // on the same instance and Java monitors are reentrant, so that nested call does not
            // block.
            if (isDownloadExistByAppId(appId)) {
                String whereValue = String.valueOf(appId);
                String sql = "appId=?";
                db.delete("download_info", sql,
                        new String[] { whereValue });
            }
            db.close();
        } catch (Exception e) {
            if (null != db) {
                db.close();
            }
            throw new RuntimeException("删除下载信息失败");
        }
    }

    /**
     * 新增一条已安装软件的信息
     * 
     * @param installed
     *            已安装应用信息
     */
    public synchronized void saveInstalled(AppInstalled installed) {
        // Does nothing if a row for the package already exists. This method has no try/catch, so
        // failures propagate unchanged instead of being wrapped.
        if (false == isInstalled(installed.getPackageName())) {
            SQLiteDatabase db = openDatabase(1);
            ContentValues values = new ContentValues();
            values.put("packName", installed.getPackageName());
            values.put("name", installed.getAppName());
            values.put("verName", installed.getVersionName());
            values.put("verCode", installed.getVersionCode());

            values.put("size", installed.getSize());
            values.put("insd", installed.isInSD() ? 1 : 0);
            values.put("signature", installed.getSignature());

            // 将应用的图标存到数据库，过大的图标先缩放
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Bitmap bmp = installed.getBmp();
            if (bmp != null) {
                // Example: a 300x120 icon exceeds 200 in width and is stretched to exactly
                // 144x144, ignoring its aspect ratio, while a 192x192 icon keeps its size. PNG is
                // lossless, so the quality value of 100 has no effect.
                if (bmp.getWidth() > 200 || bmp.getHeight() > 200) {
                    bmp = Bitmap.createScaledBitmap(bmp, 144, 144, false);
                }
                bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
            }
            // With no bitmap the stream stays empty, and a zero-length array is stored as the
            // icon.
            byte[] bytes = baos.toByteArray();
            values.put("appIcon", bytes);
            db.insert("installed_info", "", values);
            db.close();
        }
    }

    /**
     * 更新下载信息
     * 
     * @param di
     *            下载信息
     */
    public synchronized void updateDownloadInfo(DownloadItem di) {
        SQLiteDatabase db = openDatabase(1);
        // The row is matched by the item's appId, which is also written back unchanged. If no row
        // has that appId, nothing is written and no error is raised.
        Integer appId = di.getAppId();
        try {
            ContentValues values = new ContentValues();
            values.put("appId", di.getAppId());
            // The link is written exactly as the item holds it, including any hd=0 the constructor
            // added.
            values.put("link", di.getLink());
            values.put("name", di.getName());
            values.put("packName", di.getPackName());
            values.put("operatorType", di.getOperatorType());
            values.put("downloadStatus", di.getDownloadStatus());
            values.put("total", di.getTotal());
            values.put("progress", di.getProgress());
            values.put("localPath", di.getLocalPath());
            values.put("verName", di.getVersionName());
            values.put("verCode", di.getVersionCode());
            values.put("size", di.getSize());
            values.put("logoPath", di.getLogoPath());
            values.put("addTime", di.getAddTime());
            String where = "appId=?";
            db.update("download_info", values, where,
                    new String[] { String.valueOf(appId) });

            db.close();
        } catch (Exception e) {
            if (null != db) {
                db.close();
            }
            throw new RuntimeException("更新下载信息失败");
        }
    }

    /**
     * 删除已安装软件信息
     * 
     * @param packName
     *            应用包名
     */
    public synchronized void deleteInstalled(String packName) {
        SQLiteDatabase db = openDatabase(1);
        try {
            // The existence check uses its own connection, and the delete then removes every
            // installed_info row with this package name.
            if (isInstalled(packName)) {
                String sql = "packName=?";
                db.delete("installed_info", sql,
                        new String[] { packName });
            }
            db.close();
        } catch (Exception e) {

            if (null != db) {
                db.close();
            }
            throw new RuntimeException("deleteApp异常");
        }
    }

    /**
     * 通过packName查找已安装软件的版本号
     * 
     * @param packName
     *            应用包名
     * @return 如果存在就返回版本号，否则-1
     */
    public synchronized int getVersionCodeByPackName(String packName) {
        SQLiteDatabase db = openDatabase(0);
        // Returns -1 when no row matches, for example for a package never saved through
        // saveInstalled. With several rows, only the first is read.
        int versionCode = -1;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select verCode from installed_info where packName=?",
                    new String[] { packName });
            if (cursor.moveToFirst()) {
                int verColumnIndex = cursor
                        .getColumnIndex("verCode");
                versionCode = cursor.getInt(verColumnIndex);
            }

            cursor.close();

            db.close();
        } catch (Exception e) {
            if (null != db) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
            throw new RuntimeException("queryVersionCodeByPackName异常");
        }
        return versionCode;
    }
}
