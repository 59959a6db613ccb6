/*
 * Lets the user pick a place on an AMap map and returns it to the calling activity as JSON. Each
 * location fix starts a reverse geocode, and a successful one starts a 1000 m nearby POI search
 * until the first result list appears. Typing a keyword and pressing search runs an unbounded POI
 * search instead. Every POI result replaces the list in the bottom panel, where the first entry
 * starts checked and tapping another entry checks it and moves the single marker there. Confirm
 * serializes the checked entry into the addressJson extra with RESULT_OK, while firstShow and
 * isSearch carry state between the location, search and camera callbacks.
 */
package com.dorvazo.cailgou.ui_mg;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.bean.AddressBean;
import com.dorvazo.cailgou.utils.AnimationTools;
import com.dorvazo.cailgou.utils.DensityUtils;
import com.dorvazo.cailgou.utils.DialogUtils;
import com.dorvazo.cailgou.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class MapLocationActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener, GeocodeSearch.OnGeocodeSearchListener {
    /**
     * True after a keyboard search, so that search's POI result moves the marker to its first hit;
     * cleared when a camera move finishes, once a successful reverse geocode has installed that
     * listener.
     */
    private boolean isSearch = false;
    /**
     * Set on the first non-null POI result; it stops further nearby searches from reverse geocodes
     * and keeps the panel's slide-in animation to one run.
     */
    private boolean firstShow = false;
    public static final int RE_CODE=0x03E9;
    ImageView include_back;
    TextView include_title;
    MapView mMapView;
    private AMap aMap;
    /**
     * Latest location fix; onRegeocodeSearched reads it as the nearby-search centre, so it is set
     * before each reverse geocode starts.
     */
    private Location local;
    private CameraPosition cameraBean;
    private RelativeLayout boomLayout;
    private EditText searchEdit;
    private RecyclerView recyclerView;
    private TextView confirmBtn;
    /**
     * Initial zoom applied in location(); drawMarkers uses its own zoom of 15.
     */
    public static final float ZOOMTO = 16f;
    /**
     * Rows shown in the list, rebuilt from each POI result; the click listener and confirm button
     * read this field, so they see the latest result.
     */
    private List<AddressBean> addressList=new ArrayList<>();
    private BoundAdapter boundAdapter;
    private GeocodeSearch geocoderSearch;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        setStatusBarColor(this);
        initView();
        // The map view is created only after initView has looked it up, and aMap must exist before
        // init() because location() configures it.
        mMapView.onCreate(savedInstanceState);
        aMap=mMapView.getMap();
        init();
    }



    private void initView() {
        mMapView=findViewById(R.id.mapView);
        include_back=findViewById(R.id.include_back);
        include_title=findViewById(R.id.include_title);

         boomLayout=findViewById(R.id.mapLocation_boomLayout);
         searchEdit=findViewById(R.id.mapLocation_searchEdit);
         recyclerView=findViewById(R.id.mapLocation_recycler);
         confirmBtn=findViewById(R.id.mapLocation_confirmBtn);

        include_title.setText("定位");
        include_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId==EditorInfo.IME_ACTION_SEARCH){
                    String searchStr=searchEdit.getText().toString().trim();
                    // An empty query returns true to consume the action without searching; other
                    // actions and started searches return false.
                    if (isEmpty(searchStr)){
                        toast("请输入地点");
                        return true;
                    }
                    hideKeyBoard();
                    isSearch=true;
                    // Passing 0,0 makes query() skip the search bound, so the keyword is searched
                    // without an area limit.
                    query(searchStr,0,0);
                }

                return false;
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays empty when no row is checked, for example after a search with no POIs;
                // single selection keeps at most one row checked.
                String addressJson="";
                for (int i = 0; i < addressList.size(); i++) {
                    if (addressList.get(i).isCheck()){
                        addressJson=JsonUtils.Object2Json(addressList.get(i));
                        break;
                    }
                }
                Intent intent=new Intent();
                intent.putExtra("addressJson",addressJson);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
        /*
        动态修改layout高度
        * */
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)boomLayout.getLayoutParams();
        // The panel takes two fifths of the screen height; multiplying before dividing keeps
        // integer precision, e.g. a 2000 px screen gives 800 px.
        layoutParams.height=(DensityUtils.getScreenH((Activity) context)*2/5);
        boomLayout.setLayoutParams(layoutParams);
    }

    private void init() {
        location();
    }

    private void location() {
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        myLocationStyle.interval(2000);

        // Both colours have alpha 0, so the accuracy circle is drawn invisible.
        myLocationStyle.radiusFillColor(Color.argb(0,0,0,0));// 设置圆形的填充颜色
        myLocationStyle.strokeColor(Color.argb(0,0,0,0));// 设置圆形的边框颜色
        aMap.getUiSettings().setMyLocationButtonEnabled(true);

        //设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationEnabled(true);
        myLocationStyle.showMyLocation(true);

        aMap.setMyLocationStyle(myLocationStyle);

        // Sets zoom only, leaving the camera centre unchanged.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(ZOOMTO));
        aMap.setMyLocationEnabled(true);

        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                // This fires on each location update, every 2000 ms as set above. Each one starts
                // a new 200 m reverse-geocode; its result starts a nearby search only until a list is shown.
                local = location;
                geocoderSearch=new GeocodeSearch(MapLocationActivity.this);
                geocoderSearch.setOnGeocodeSearchListener(MapLocationActivity.this);
                LatLonPoint latLonPoint=new LatLonPoint(local.getLatitude(),local.getLongitude());
                // 200 is the search radius around the fix; GeocodeSearch.AMAP gives the coordinate
                // type of the point.
                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                        GeocodeSearch.AMAP);
                geocoderSearch.getFromLocationAsyn(query);
            }
        });
    }

    /**
     * Moves to the point at the given zoom, but drawMarkers then recentres at zoom 15, so the
     * final view is at zoom 15 whatever zoom is passed.
     */
    private void initAMap(double lat, double lng, float zoom) {
        CameraPosition cameraPosition = new CameraPosition(new LatLng(
                lat, lng), zoom, 0, 30);
        CameraUpdate cameraUpdate = CameraUpdateFactory
                .newCameraPosition(cameraPosition);
        aMap.moveCamera(cameraUpdate);
        drawMarkers(lat,lng);
    }

    public void drawMarkers(double lat,double lng) {
        // Clears earlier overlays so only one chosen-point marker is drawn at a time.
        aMap.clear(true);
        MarkerOptions markerOptions = new MarkerOptions()
                .position(new LatLng(lat, lng)).draggable(true);
        // Arguments are target, zoom 15, tilt 0 and bearing 30; this camera move also fires
        // onCameraChangeFinish once that listener is set.
        CameraPosition cameraPosition = new CameraPosition(new LatLng(
                lat, lng), 15, 0, 30);
        CameraUpdate cameraUpdate = CameraUpdateFactory
                .newCameraPosition(cameraPosition);
        aMap.moveCamera(cameraUpdate);
        Marker marker = aMap.addMarker(markerOptions);
        marker.showInfoWindow();
    }

    // 开始搜索地址

    private void query(String keyWord,double lat,double lon) {
        PoiSearch.Query query = new PoiSearch.Query(keyWord, "", "");
        // Only page 1 is requested, so at most 50 POIs ever reach the list.
        query.setPageSize(50);// 设置每页最多返回多少条poiitem
        query.setPageNum(1);// 设置第一页

        query.setExtensions("all");
        PoiSearch poiSearch = new PoiSearch(this, query);
        // The bound is skipped if either coordinate is exactly zero, which is how keyword searches
        // ask for an unbounded query.
        if (lat!=0&&lon!=0){
            // 设置搜索区域为以该点为圆心，其周围1000米范围
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(lat, lon), 1000));
        }
        poiSearch.setOnPoiSearchListener(this);
        // The outcome arrives in onPoiSearched.
        poiSearch.searchPOIAsyn();// 异步搜索
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView!=null)
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity's lifecycle calls forwarded to render and release correctly.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // A null result is treated as a failed location; dismissing the dialog closes the activity
        // without setting a result.
        if (poiResult==null){
            DialogUtils.singleDialog((Activity) context,"提示","定位失败,请检查网络或GPS是否开启","确定",null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            finish();
                        }
                    });
            return;
        }
        // Reveals the panel only on the first result, animating it in.
        if (!firstShow){
            AnimationTools.setBoomIn(context,boomLayout);
            boomLayout.setVisibility(View.VISIBLE);
            firstShow=true;
        }
        // Only a keyword search moves the marker, to its first hit; nearby searches leave the
        // marker as it is.
        if (isSearch && !poiResult.getPois().isEmpty()){
            double lat=  poiResult.getPois().get(0).getLatLonPoint().getLatitude();
            double lon=  poiResult.getPois().get(0).getLatLonPoint().getLongitude();
            drawMarkers(lat,lon);
        }

        // Runs even for an empty POI list, which empties the panel and leaves nothing checked for
        // confirm.
        setBoundAdapter(poiResult.getPois());
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // Only status 1000 takes the success path; that branch reads no field of the result and
        // works from the last fix in local.
        switch (i) {
            case 1000:
                if (!firstShow) {
                    // Several fixes can arrive before the first POI result sets firstShow, so more
                    // than one nearby search may be started.
                    query("",local.getLatitude(),local.getLongitude());
                }
                // Each successful reverse geocode sets this listener again, replacing the previous
                // one.
                aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {

                    }

                    @Override
                    public void onCameraChangeFinish(CameraPosition cameraPosition) {
                       // Any finished camera move, including the one drawMarkers makes, clears
                       // isSearch, so later results leave the marker alone until a new keyword
                       // search.
                       isSearch = false;
                       cameraBean = cameraPosition;
                    }
                });

                break;
            case 1008://md5校验未通过
                toast("定位失败,MD5安全码未通过验证!");
                break;
            case 1200://未开启定位服务
                toast("定位失败,请检查您的定位服务是否已经开启!");
                break;
            case 1802://网络连接有误
             case 1804://网络连接有误
             case 1806://网络连接有误
                toast("定位失败,请检查您的网络!");
                break;
            case 1012:
                toast("定位失败,请检查您的权限!");
                break;
            default:
                toast("定位失败!");
                break;
        }

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }


    /**
     * itemList
     * */
    public void setBoundAdapter(List<PoiItem> list) {
        // addressList is replaced, not changed in place, so later calls hand the new list to the
        // existing adapter via setList.
        addressList=getList(list);
        if (boundAdapter==null){
            boundAdapter=new BoundAdapter(addressList );
            recyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
            recyclerView.setAdapter(boundAdapter);

            // Registered once with the first adapter; it indexes the addressList field, which
            // setList keeps in step with the adapter's rows.
            boundAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                    // Tapping the checked row does nothing; otherwise only the tapped row ends up
                    // checked, e.g. tapping row 2 of 5 sets row 2 true and rows 0, 1, 3 and 4
                    // false.
                    if (addressList.get(position).isCheck()){
                        return;
                    }
                    for (int i = 0; i < addressList.size(); i++) {
                        addressList.get(i).setCheck(i == position);
                    }
                    drawMarkers(addressList.get(position).getLatitude(),addressList.get(position).getLongitude());
                    // Passing the same list again refreshes the rows so the check icons update.
                    boundAdapter.setList(addressList);
                }
            });
        }else {
            boundAdapter.setList(addressList);
        }
    }

    private List<AddressBean> getList(List<PoiItem> list) {
        List<AddressBean> addressBeanList=new ArrayList<>();
        // An empty POI list gives an empty bean list; otherwise row 0 starts checked so confirm
        // has a default.
        for (int i = 0; i < list.size(); i++) {
            AddressBean addressBean=new AddressBean();
            addressBean.setCheck(i==0);
            addressBean.setTitle(list.get(i).getTitle());
            addressBean.setProvinceName(list.get(i).getProvinceName());
            addressBean.setProvinceCode(list.get(i).getProvinceCode());
            addressBean.setCityName(list.get(i).getCityName());
            addressBean.setCityCode(list.get(i).getCityCode());
            addressBean.setAreaName(list.get(i).getAdName());
            addressBean.setAreaCode(list.get(i).getAdCode());
            addressBean.setSnippet(list.get(i).getSnippet());
            // Coordinates are copied so the click handler and the returned JSON need no PoiItem.
            addressBean.setLatitude(list.get(i).getLatLonPoint().getLatitude());
            addressBean.setLongitude(list.get(i).getLatLonPoint().getLongitude());
            addressBeanList.add(addressBean);
        }
        return addressBeanList;
    }

    /*
    * Adapter
    * */
    class BoundAdapter extends BaseQuickAdapter<AddressBean, BaseViewHolder> {

        public BoundAdapter(List<AddressBean> data) {
            // Each row is inflated from item_map and bound in convert.
            super(R.layout.item_map, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, AddressBean o) {
            baseViewHolder.setText(R.id.itemMap_title,o.getTitle());
            baseViewHolder.setText(R.id.itemMap_snippet,o.getSnippet());

            ImageView checkImage=baseViewHolder.getView(R.id.itemMap_check);
            // The default icon is set first because view holders are reused; without it a recycled
            // row could keep a stale check mark.
            checkImage.setImageResource(R.drawable.icon_box_default_14);
            if (o.isCheck()){
                checkImage.setImageResource(R.drawable.icon_box_check_blue_14);
            }
        }
    }
}
