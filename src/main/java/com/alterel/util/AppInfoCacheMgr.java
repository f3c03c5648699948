/*
 * Keeps a per-package table of online check results for installed apps and decides when those
 * results can still be used. getCheckResult answers for one package from the table, or falls back
 * to an online check. checkInstalledApps compares the installed-package list with every cached
 * row, sorts each package into query, install, update or removal work on a BatchQueue, and sends
 * that work in one flush. Single requests go through queryPackage or queryUninstall, which share
 * buildQueryParams, the query_body encoding and postJson, a synchronous HTTP POST that hands the
 * response stream to a callback. Catalog changes are posted to a separate task queue.
 */
package com.alterel.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alterel.config.AppSettings;
import com.alterel.common.IntentUtil;
import com.alterel.dao.AppInfoDao;
import com.alterel.dao.DaoFactory;
import com.alterel.model.GameItem;
import com.alterel.model.PackageSortHelper;
import com.alterel.func.cache.AppLabelCache;
import com.alterel.func.cache.GameDataCache;
import com.ixvatra.security.MoSecurityApplication;
import com.ixvatra.security.main.FirstAccessNetDialogActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装“已安装应用本地缓存表”数据库操作。管理缓存有效期逻辑。
 * 检查已安装应用列表，触发缓存更新请求。
 * 
 */
public class AppInfoCacheMgr {

    /**
     * Created eagerly when the class loads, so the instance field initializers below run at that
     * moment, including the application context lookup, and they need MoSecurityApplication to be
     * available already.
     */
    private static AppInfoCacheMgr instance = new AppInfoCacheMgr();

    /**
     * Connection timeout for postJson in milliseconds: 10 * 1000 = 10,000 ms, applied only to
     * connection setup.
     */
    private static final int CONNECT_TIMEOUT = getDefaultTimeout();

    /**
     * Runs the refresh work posted by scheduleRefresh; its handler holds a reference back to this
     * manager.
     */
    com.ixvatra.security.util.TaskQueue taskQueue = new com.ixvatra.security.util.TaskQueueBuilder().setHandler(
            new TaskQueueHandler(this)).build();

    /**
     * Kept apart from taskQueue and used only for catalog add and remove tasks.
     */
    private com.ixvatra.security.util.TaskQueue updateQueue = new com.ixvatra.security.util.TaskQueueBuilder()
            .setHandler(new UpdateQueueHandler(this)).build();

    private Context context = MoSecurityApplication.getInstance().getApplicationContext();

    /**
     * Fixed part of the request query string, built lazily once by buildQueryParams; the network
     * flag is not stored here.
     */
    private String queryParams = null;

    private AppInfoCacheMgr() {
    }

    public static AppInfoCacheMgr getInstance() {
        return instance;
    }

    private static int getDefaultTimeout() {
        return 10 * 1000;
    }

    /**
     * 触发内存中缓存的刷新
     */
    public void scheduleRefresh() {
        taskQueue.post(new RefreshHandler(this));
    }

    /**
     * 获取指定包名的CheckResult结果。缓存无效时，按需返回在线检查的结果。
     * 
     * @param pkg 包名
     * @param allowOnlineCheck 是否允许在线检查
     */
    public CheckResult getCheckResult(String pkg, boolean allowOnlineCheck) {
        // Without a DAO the cache lookup is skipped and the method goes straight to the
        // online-or-default decision at the end.
        AppInfoDao dao = DaoFactory
                .getAppInfoDao(MoSecurityApplication.getInstance().getApplicationContext());
        if (dao != null) {
            CacheEntry entry = dao.query(pkg);
            if (entry != null) {
                // Status 1 and 2 are final answers, returned as true and false. Status 0 is reused
                // only if it was checked today. Any other status, or a stale 0, falls through to
                // the online decision.
                switch (entry.status) {
                case 0:
                    // Both sides are day counts, so checkTime is read as minutes since the epoch.
                    // For example, checkTime 28,800,000 gives day 20,000, and the cache hits only
                    // while the clock is also in day 20,000 (UTC).
                    final long time = entry.checkTime / 60 / 24;
                    if (time == System.currentTimeMillis() / 1000 / 60 / 60 / 24) {
                        return new CachedCheckResult(this, false);
                    }
                    break;
                case 1:
                    return new CachedCheckResult(this, true);
                case 2:
                    return new CachedCheckResult(this, false);
                default:
                    break;
                }
            }
        }

        // An online GameCheckResult is built only when the caller allows it and the sampling in
        // isGameCheckEnabled passes; otherwise the answer is a cached false.
        return (allowOnlineCheck && isGameCheckEnabled()) ? new GameCheckResult(
                this, pkg, dao) : new CachedCheckResult(this, false);
    }

    /**
     * Samples whether online game checks run, using a cloud value out of 10000. A value of 0 or
     * less disables them. A value of 10000 or more enables them always, as does the default when
     * the value is unset. Anything in between enables them at random.
     */
    private boolean isGameCheckEnabled() {
        boolean enabled = true;
        int probability = com.alterel.cloudconfig.CloudConfigHelper.getIntValue("app_market", 
                "is_game_check_cloud_probability", 10000);
        if (probability <= 0) {
            enabled = false;
        } else if (probability < 10000) {
            // A draw in 0..9999 passes when it is at most probability; with probability 2500,
            // draws 0 through 2500 pass, about 25% of calls.
            int current = (int)(IntentUtil.randomDouble() * 10000.0D);
            enabled = (current <= probability);
        }
        return enabled;
    }

    /**
     * @param callback 检查结果回调
     */
    public void checkInstalledApps(InstalledAppsCallback callback) {
        AppInfoDao dao = DaoFactory
                .getAppInfoDao(MoSecurityApplication.getInstance().getApplicationContext());
        // Returns without touching the callback when the DAO or the installed list is unavailable.
        if (dao == null) {
            return;
        }
        List<PackageInfo> installed = com.alterel.func.cache.PackageInfoCache.getInstance().getInstalledPackages();
        if (installed == null || installed.isEmpty()) {
            // 如果获取失败或者没有安装任何app，直接取消
            return;
        }

        // Every installed package is bracketed by beginCheck and a matching endCheck on each
        // branch below, including branches that queue no network work.
        final InstalledAppsTracker tracker = new InstalledAppsTracker(callback);

        // Collects all network work for this pass; nothing is sent until flushPending runs at the
        // end.
        final BatchQueue queue = new BatchQueue();
        List<CacheEntry> cached = dao.queryAll();
        if (cached != null) {
            // Cached rows keyed by package name. Each installed package is removed as it is
            // matched, so whatever remains afterwards belongs to packages no longer installed.
            Map<String, CacheEntry> map = new HashMap<String, CacheEntry>();
            for (CacheEntry e : cached) {
                map.put(e.packageName, e);
            }

            for (PackageInfo e : installed) {
                tracker.beginCheck();
                CacheEntry entry = map.remove(e.packageName);
                // Four cases per installed package. No cached row means a new install. Status 0 is
                // re-queried only when its day is not today. Any other status with a changed
                // versionCode is an update. Otherwise the cached answer is kept.
                if (entry == null) {
                    dispatchCheck(queue, CHECK_TYPE.INSTALL, e,
                            new InstallHandler(this, dao, callback, tracker));
                } else if (entry.status == 0) {
                    final long time = entry.checkTime / 60 / 24;
                    if (time != System.currentTimeMillis() / 1000 / 60 / 60 / 24) {
                        // query
                        dispatchCheck(queue, CHECK_TYPE.QUERY, e,
                                new QueryHandler(this, dao, callback, tracker));
                    }

                    // This branch skips the endCheck at the bottom of the loop, so it closes its
                    // own check here whether or not a query was queued.
                    tracker.endCheck(e.packageName);
                    continue;
                } else if (entry.versionCode != e.versionCode) {
                    // update
                    dispatchCheck(queue, CHECK_TYPE.UPDATE, e,
                            new UpdateHandler(this, dao, callback, tracker));
                } else {
                    // 版本未变，直接使用缓存结果
                    if (1 == entry.status && null != callback) {
                        // Only status 1 rows with an unchanged version become results, and only
                        // when a callback was supplied.
                        tracker.addResult(entry.packageName);
                    }

                    tracker.endCheck(e.packageName);
                    continue;
                }

                tracker.endCheck(e.packageName);
            }

            // 针对cache中保存但已经卸载掉的app进行处理
            if (!map.isEmpty()) {
                for (Map.Entry<String, CacheEntry> entry : map.entrySet()) {
                    CacheEntry e = entry.getValue();
                    // Each leftover row is queued as an uninstall report carrying its stored
                    // versionCode.
                    dispatchRemove(queue, e.packageName, e.versionCode, new RemoveStaleHandler(
                            this, dao));
                }
            }
        } else {
            // When queryAll returns null there is nothing to compare against, so every installed
            // package is sent as a plain QUERY with a fallback handler.
            for (PackageInfo e : installed) {
                tracker.beginCheck();
                dispatchCheck(queue, CHECK_TYPE.QUERY, e,
                        new QueryFallbackHandler(this, dao, callback, tracker));
                tracker.endCheck(e.packageName);
            }
        }

        // 刷新数据
        flushPending(queue);
    }

    /**
     * 添加到catalog表
     */
    public void addToCatalog(String pkg) {
        // Posted to updateQueue instead of running here; true marks an add and false a remove, as
        // in removeFromCatalog.
        updateQueue.post(new CatalogUpdateTask(pkg, true));
    }

    /**
     * 从catalog表删除
     */
    public void removeFromCatalog(String pkg) {
        updateQueue.post(new CatalogUpdateTask(pkg, false));
    }

    /**
     * 保存游戏实体
     */
    static void saveGameEntry(String pkg, boolean isInside) {
        /* 缓存中没有该游戏时才插入 */
        if (null == GameDataCache.getInstance().getGame(pkg)) {
            // Runs only for packages GameDataCache does not hold yet, so repeated calls for one
            // package add it once.
            GameItem entry = new GameItem();
            entry.setIsGame(true);
            entry.setGameBoxMode(AppSettings.getInstance(MoSecurityApplication.getInstance()).getGameBoxMode());
            entry.setPackageName(pkg);
            String label = AppLabelCache.getInstance().getLabel(pkg, null);
            // Falls back to the package name when no label is cached, so the item never gets an
            // empty label.
            if (TextUtils.isEmpty(label)) {
                label = pkg;
            }
            entry.setLabel(label);
            entry.setSortKey(PackageSortHelper.getSortKey(pkg));
            entry.setAddTime(DateUtil.currentTime());
            entry.isNew = true;
            if (isInside) {
                entry.setLocationType(4);
            } else {
                entry.setLocationType(0);
            }

            /* 添加游戏项 */
            GameDataCache.getInstance().addGame(entry);
        }
    }

    /**
     * Wraps the package and callback in a PackageCheckTask and files it in the queue list for its
     * type. UNINSTALL falls to the default and queues nothing; removals go through dispatchRemove
     * instead.
     */
    private void dispatchCheck(BatchQueue queue, CHECK_TYPE type,
            PackageInfo pkg, CheckCallback callback) {
        assert (queue != null);
        switch (type) {
        case QUERY:
            queue.addQuery(new PackageCheckTask(pkg, callback));
            break;
        case INSTALL:
            queue.addInstall(new PackageCheckTask(pkg, callback));
            break;
        case UPDATE:
            queue.addUpdate(new PackageCheckTask(pkg, callback));
            break;
        default:
            break;
        }
    }

    /**
     * Reads the stream line by line, restoring a newline after each line, and parses the text as
     * one JSON object. Returns null for a null stream, an empty body or invalid JSON. After a read
     * error it keeps what was read so far and still tries to parse it.
     */
    static JSONObject parseJsonResponse(InputStream content) {
        JSONObject json = null;
        String body = null;
        if (content != null) {
            StringBuilder builder = new StringBuilder();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(content));
            String line = null;
            try {
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                    builder.append('\n');
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            body = builder.toString();
            if (!TextUtils.isEmpty(body)) {
                try {
                    json = new JSONObject(body);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return json;
    }

    /**
     * 判断是否以"game|"开头（不区分大小写）
     */
    static boolean isGameKey(String key) {
        // Null or empty keys return false before the lowercase check.
        return TextUtils.isEmpty(key) ? false : key.toLowerCase().startsWith("game|");
    }

    /**
     * Sends one catalog request for a single package. It does nothing when the network is down, or
     * when the shared parameters or the body could not be built.
     */
    void queryPackage(CHECK_TYPE type, PackageInfo pkg,
            CheckCallback callback) {
        if (!com.alterel.kinfoc.KInfocUtil.isNetworkAvailable(this.context)) {
            return;
        }

        // 获取apk来源信息
        PackageManager pm = MoSecurityApplication.getInstance().getApplicationContext()
                .getPackageManager();
        String source = null;
        if (pm != null) {
            // Installer name, defaulting to unknown. It stays null only if no PackageManager was
            // returned, and buildRequestJson then sends an empty src.
            source = IntentUtil.getInstallerName(pm, pkg.packageName, "unknown");
        }

        // 构造请求参数
        String params = buildQueryParams();
        String queryBody = wrapQueryBody(buildRequestJson(type, pkg.packageName,
                pkg.versionCode, source));
        if (TextUtils.isEmpty(params) || TextUtils.isEmpty(queryBody)) {
            // 参数不齐全
            return;
        }

        // Endpoint comes from cloud config under app_market/catalog_url, with a built-in default.
        final String url = com.alterel.cloudconfig.CloudConfigHelper.getStringValue("app_market",
                "catalog_url", "http://api.example/getCatalog/");
        CatalogRequest req = new CatalogRequest();
        // postJson runs synchronously, so start and finish bracket the whole request, including
        // the response handler's work.
        req.start(pkg, callback);
        postJson(url, params, queryBody, new CatalogResponseHandler(this, req,
                callback, pkg));
        req.finish();
    }

    /**
     * Queues an uninstall report for a package that is cached but no longer installed;
     * submitUninstalls sends it later.
     */
    private void dispatchRemove(BatchQueue queue, String pkg, int versionCode,
            UninstallCallback callback) {
        assert (queue != null);
        queue.addUninstall(new UninstallTask(pkg, versionCode, callback));
    }

    /**
     * Sends a single uninstall report, with type code 3 and an empty source, behind the same
     * network and parameter checks as queryPackage.
     */
    void queryUninstall(String pkg, int versionCode,
            UninstallCallback callback) {
        if (!com.alterel.kinfoc.KInfocUtil.isNetworkAvailable(this.context)) {
            return;
        }

        // 构造请求参数
        String params = buildQueryParams();
        String queryBody = wrapQueryBody(buildRequestJson(CHECK_TYPE.UNINSTALL,
                pkg, versionCode, null));
        if (TextUtils.isEmpty(params) || TextUtils.isEmpty(queryBody)) {
            // 参数不齐全
            return;
        }

        final String url = com.alterel.cloudconfig.CloudConfigHelper.getStringValue("app_market",
                "catalog_url", "http://api.example/getCatalog/");
        postJson(url, params, queryBody, new UninstallResponseHandler(this, callback,
                pkg));
    }

    /**
     * Sends all queued checks, then all queued uninstalls, with the same parameter string. If the
     * network is down or the parameters are empty, the queued tasks are never sent.
     */
    private void flushPending(BatchQueue queue) {
        // 判断联网状态
        if (!com.alterel.kinfoc.KInfocUtil.isNetworkAvailable(this.context) || queue == null) {
            return;
        }

        // 构造请求参数
        String params = buildQueryParams();
        if (TextUtils.isEmpty(params)) {
            // 参数不齐全
            return;
        }

        // 发起请求
        queue.submitChecks(params);
        queue.submitUninstalls(params);
    }

    /**
     * Posts json as the body to url?params. When a response arrives with a body of at most 500 *
     * 1024 = 512,000 bytes, it gives the stream to callback and closes it afterwards, so the
     * callback must read it before returning. Failures are only logged and end without a callback.
     */
    private static void postJson(String url, String params, String json,
            final ResponseCallback callback) {
        assert (!TextUtils.isEmpty(url));
        if (TextUtils.isEmpty(params)) {
            return;
        }

        Context ctx = MoSecurityApplication.getInstance().getApplicationContext();
        // No request is made until network access has been allowed.
        if (!FirstAccessNetDialogActivity.isNetAccessAllowed(ctx)) {
            return;
        }

        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT);
        HttpClient client = new DefaultHttpClient(httpParams);
        String strUrl = new StringBuilder(url).append('?').append(params)
                .toString();
        HttpPost post = null;
        try {
            post = new HttpPost(strUrl);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        if (post != null) {
            try {
                post.setEntity(new StringEntity(json));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // 发送请求，获取返回内容
            HttpResponse response = null;
            try {
                response = client.execute(post);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }

            if (response != null && callback != null) {
                HttpEntity entity = response.getEntity();
                final long maxSize = 500 * 1024; // 500K
                // An unknown length is reported as a negative number, which also passes this
                // limit.
                if (entity != null && maxSize >= entity.getContentLength()) {
                    InputStream content = null;
                    try {
                        content = entity.getContent();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // content is null here if getContent failed, and the callback receives that
                    // null.
                    if (callback != null) {
                        callback.onResponse(content);
                    }

                    if (content != null) {
                        try {
                            content.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Reached on every path past the early returns, including when the HttpPost could not be
        // built, so each call shuts down its own client.
        client.getConnectionManager().shutdown();
    }

    /**
     * The device part of the query string is built once under double-checked locking and then
     * reused. The net flag is appended fresh on every call, giving for example
     * ...&resolution=1920x1080&net=1 on Wi-Fi and net=2 otherwise.
     */
    private String buildQueryParams() {
        if (this.queryParams == null) {
            synchronized (this) {
                if (this.queryParams == null) {
                    StringBuilder builder = new StringBuilder();
                    // aid
                    builder.append("android_id=").append(IntentUtil.getAndroidId());

                    // cver
                    builder.append("&cver=").append(10000354);

                    // mcc
                    builder.append("&mcc=")
                            .append(com.alterel.kinfoc.KInfocUtil
                                    .getMcc(this.context));

                    // ua
                    builder.append("&model=")
                            .append(URLEncoder.encode(IntentUtil.getModel()));

                    builder.append("&brand=")
                            .append(URLEncoder.encode(IntentUtil.getBrand()));

                    builder.append("&os_version=").append(
                            android.os.Build.VERSION.SDK_INT);
                    
                    builder.append("&lan=").append(
                            URLEncoder.encode(AppSettings.getInstance(this.context)
                                    .getLanguageSetting(this.context).getLanguageCode().toLowerCase()));

                    builder.append("&country=").append(
                            URLEncoder.encode(Locale.getDefault().getCountry().toLowerCase()));
                    
                    builder.append("&ch=").append(
                            URLEncoder.encode(IntentUtil.getChannel()));

                    // Height comes before width here; the value is empty if no WindowManager is
                    // available.
                    builder.append("&resolution=").append(getResolution(this.context));

                    this.queryParams = builder.toString();
                }
            }
        }

        // Works on a copy of the cached prefix, so appending net never changes queryParams.
        StringBuilder params = new StringBuilder(this.queryParams);
        params.append("&net=");
        params.append(com.alterel.kinfoc.KInfocUtil.isNetworkAvailable(this.context)
                && com.alterel.kinfoc.KInfocUtil.isWifiConnected(this.context) ? "1" : "2");
        return params.toString();
    }

    private String getResolution(Context ctx) {
        String result = "";
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        if (null != wm) {
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            StringBuilder builder = new StringBuilder();
            builder.append(dm.heightPixels).append("x").append(dm.widthPixels);
            result = builder.toString();
        }

        return result;
    }

    /**
     * Wraps one object in a one-element list, so single requests use the same query_body format as
     * batches.
     */
    private static String wrapQueryBody(JSONObject obj) {
        if (obj == null) {
            return null;
        } else {
            List<JSONObject> objList = new ArrayList<JSONObject>();
            objList.add(obj);
            return buildQueryBody(objList);
        }
    }

    /**
     * Joins the non-null objects with commas inside query_body=[...]. Null entries are skipped
     * without leaving a stray comma, so two objects give query_body=[{...},{...}] and an empty
     * list gives query_body=[].
     */
    private static String buildQueryBody(List<JSONObject> objList) {
        if (objList == null) {
            return null;
        } else {
            boolean first = true;
            StringBuilder builder = new StringBuilder("query_body=[");
            for (JSONObject obj : objList) {
                if (obj != null) {
                    if (first) {
                        first = false;
                    } else {
                        builder.append(",");
                    }
                    builder.append(obj.toString());
                }
            }
            builder.append("]");
            return builder.toString();
        }
    }

    /**
     * Empty strings replace a null or empty package or source, and versionCode is sent as a
     * string, for example "42".
     */
    private static JSONObject buildRequestJson(CHECK_TYPE type, String pkg,
            int versionCode, String source) {
        JSONObject result = new JSONObject();
        try {
            result.put("type", getTypeCode(type));
            result.put("pkg_name", TextUtils.isEmpty(pkg) ? "" : pkg);
            result.put("version_code", Integer.toString(versionCode));
            result.put("src", TextUtils.isEmpty(source) ? "" : source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Maps check types to wire codes: INSTALL 1, UPDATE 2, UNINSTALL 3, QUERY 4, and anything else
     * 0.
     */
    private static int getTypeCode(CHECK_TYPE type) {
        int code = 0;
        switch (type) {
        case QUERY:
            code = 4;
            break;
        case INSTALL:
            code = 1;
            break;
        case UPDATE:
            code = 2;
            break;
        case UNINSTALL:
            code = 3;
            break;
        default:
            code = 0;
            break;
        }

        return code;
    }
}
