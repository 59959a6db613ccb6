/*
 * Shows a bottom sheet of installed navigation apps and hands the destination to the chosen one
 * through its URI scheme. Callers set latitude, longitude and name first, then call setCustomView,
 * which reads the name and checks each package to hide buttons for apps that are absent. show
 * refuses to open when none is installed. A tap builds that app's URI from the current fields at
 * click time: a route when a coordinate is set, a keyword search otherwise. openMap then starts
 * it, closes the sheet and notifies the listener.
 */
package com.dorvazo.cailgou.weight.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvazo.cailgou.R;

/**
 * 第三方地图导航弹窗：列出已安装的高德、百度、腾讯地图，选中后用该应用的 URI 打开目的地。
 * 经纬度（高德坐标系）都为 0 时只按地址名称搜索/导航。
 * 调用顺序：isInstallMap 判断 → setMapLatitude / setMapLongitude / setMapName → setCustomView → show
 */
public class DialogOtherMap extends Dialog {

    /**
     * Each package name serves both as the install check and as the Intent target, so each button
     * opens only its own app.
     */
    private static final String PACKAGE_GAODE = "com.autonavi.minimap";
    private static final String PACKAGE_BAIDU = "com.baidu.BaiduMap";
    private static final String PACKAGE_TENCENT = "com.tencent.map";

    private Context context;
    private double mapLatitude = 0;
    private double mapLongitude = 0;
    /**
     * Never null, because setMapName maps null to an empty string. setCustomView uses the empty
     * string to hide the name label, and the URIs then carry an empty name.
     */
    private String mapName = "";
    private OnMapClickListener onMapClickListener;

    /**
     * 选了一个地图应用后回调（弹窗已关闭）
     */
    public interface OnMapClickListener {
        void onClick();
    }

    public DialogOtherMap(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
    }

    public DialogOtherMap setMapLatitude(double mapLatitude) {
        this.mapLatitude = mapLatitude;
        return this;
    }

    public DialogOtherMap setMapLongitude(double mapLongitude) {
        this.mapLongitude = mapLongitude;
        return this;
    }

    public DialogOtherMap setMapName(String mapName) {
        this.mapName = mapName == null ? "" : mapName;
        return this;
    }

    public DialogOtherMap setOnClickListener(OnMapClickListener onMapClickListener) {
        this.onMapClickListener = onMapClickListener;
        return this;
    }

    /**
     * 是否安装了任意一个支持的地图应用
     */
    public boolean isInstallMap() {
        // Stops at the first installed app; show uses the result to choose between a toast and the
        // sheet.
        return isInstalled(PACKAGE_GAODE) || isInstalled(PACKAGE_BAIDU) || isInstalled(PACKAGE_TENCENT);
    }

    private boolean isInstalled(String packageName) {
        try {
            // Only whether the lookup throws NameNotFoundException matters; the returned info is
            // ignored.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 按当前安装情况生成列表，需在 set 方法之后调用
     */
    public DialogOtherMap setCustomView() {
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_other_map, null);
        TextView nameText = mView.findViewById(R.id.dialogOtherMap_name);
        TextView gaodeBtn = mView.findViewById(R.id.dialogOtherMap_gaode);
        TextView baiduBtn = mView.findViewById(R.id.dialogOtherMap_baidu);
        TextView tencentBtn = mView.findViewById(R.id.dialogOtherMap_tencent);
        TextView cancelBtn = mView.findViewById(R.id.dialogOtherMap_cancelBtn);

        nameText.setText(mapName);
        // Label and button visibility are fixed here. A later name change, or installing or
        // removing an app, does not update a sheet that is already built.
        nameText.setVisibility(mapName.length() > 0 ? View.VISIBLE : View.GONE);
        gaodeBtn.setVisibility(isInstalled(PACKAGE_GAODE) ? View.VISIBLE : View.GONE);
        baiduBtn.setVisibility(isInstalled(PACKAGE_BAIDU) ? View.VISIBLE : View.GONE);
        tencentBtn.setVisibility(isInstalled(PACKAGE_TENCENT) ? View.VISIBLE : View.GONE);

        gaodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMap(PACKAGE_GAODE, getGaodeUri());
            }
        });
        baiduBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMap(PACKAGE_BAIDU, getBaiduUri());
            }
        });
        tencentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMap(PACKAGE_TENCENT, getTencentUri());
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setCanceledOnTouchOutside(true);
        super.setContentView(mView);
        return this;
    }

    private boolean hasLocation() {
        // A coordinate counts as set when either part is non-zero, so a destination at exactly 0,0
        // is sent by name only.
        return mapLatitude != 0 || mapLongitude != 0;
    }

    private String getAppName() {
        // The app's own label, sent as the source application or referer in the Gaode and Tencent
        // URIs.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    private String getGaodeUri() {
        if (hasLocation()) {
            // t=0 驾车，dev=0 表示传入的是高德坐标
            return "amapuri://route/plan/?sourceApplication=" + Uri.encode(getAppName())
                    + "&dlat=" + mapLatitude + "&dlon=" + mapLongitude
                    + "&dname=" + Uri.encode(mapName) + "&dev=0&t=0";
        }
        // Without coordinates, Gaode gets a keyword navigation request built from the name alone.
        return "androidamap://keywordNavi?sourceApplication=" + Uri.encode(getAppName())
                + "&keyword=" + Uri.encode(mapName) + "&style=2";
    }

    private String getBaiduUri() {
        String destination;
        if (hasLocation()) {
            // The whole destination, colons, comma and pipe included, is encoded as one query
            // value. Latitude 30.5, longitude 120.1 and name X give latlng:30.5,120.1|name:X
            // before encoding, and coord_type marks the numbers as gcj02.
            destination = "latlng:" + mapLatitude + "," + mapLongitude + "|name:" + mapName;
        } else {
            destination = mapName;
        }
        return "baidumap://map/direction?destination=" + Uri.encode(destination)
                + "&coord_type=gcj02&mode=driving&src=" + Uri.encode(context.getPackageName());
    }

    private String getTencentUri() {
        if (hasLocation()) {
            // Tencent takes the name in "to" and latitude,longitude in "tocoord"; without
            // coordinates it falls back to a keyword search.
            return "qqmap://map/routeplan?type=drive&to=" + Uri.encode(mapName)
                    + "&tocoord=" + mapLatitude + "," + mapLongitude
                    + "&referer=" + Uri.encode(getAppName());
        }
        return "qqmap://map/search?keyword=" + Uri.encode(mapName)
                + "&referer=" + Uri.encode(getAppName());
    }

    private void openMap(String packageName, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // setPackage sends the intent only to the app whose button was tapped, instead of letting
        // any handler of the scheme take it.
        intent.setPackage(packageName);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context requires a new task, otherwise
            // startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // On failure the sheet stays open and the listener is not called.
            Toast.makeText(context, "打开地图失败", Toast.LENGTH_SHORT).show();
            return;
        }
        dismiss();
        if (onMapClickListener != null) {
            onMapClickListener.onClick();
        }
    }

    @Override
    public void show() {
        if (!isInstallMap()) {
            Toast.makeText(context, "您未安装第三方地图应用", Toast.LENGTH_SHORT).show();
            return;
        }
        super.show();
        Window window = getWindow();
        // Anchors the window to the bottom at full width and content height, using the
        // BoomDialogAnimation style.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BoomDialogAnimation);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
