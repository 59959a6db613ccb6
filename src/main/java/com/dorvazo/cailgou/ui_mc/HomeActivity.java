/*
 * Hosts a merchant home screen with five tabs picked through a RadioGroup, each backed by a
 * fragment kept in one container and switched by hiding and showing, never by replacing. After
 * creation, every tab switch goes through radioGroup.check, whether it comes from the user,
 * jumpTo, onResume when the launching intent asks for the cart, a product-details result or an
 * EventBus message. The check fires onCheckedChanged, which sets jumpPage before showFragment
 * reads it. On creation the screen also tags the user for push delivery, and it fetches the cart
 * count for the badge on the cart tab then and whenever a cart-refresh message arrives. EventBus
 * registration lasts from onStart until onDestroy.
 */
package com.dorvazo.cailgou.ui_mc;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.jpush.android.api.JPushInterface;

import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.app.GlobalDataKey;
import com.dorvazo.cailgou.bean.BaseBean;
import com.dorvazo.cailgou.bean.EventMessage;
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack;
import com.dorvazo.cailgou.ui_mc.frag.Fm_Category;
import com.dorvazo.cailgou.ui_mc.frag.Fm_Frequent;
import com.dorvazo.cailgou.ui_mc.frag.Fm_HomePage;
import com.dorvazo.cailgou.ui_mc.frag.Fm_Personal;
import com.dorvazo.cailgou.ui_mc.frag.Fm_ShopCart;
import com.dorvazo.cailgou.utils.JsonUtils;
import com.dorvazo.cailgou.utils.SharedUtils;
import com.dorvazo.cailgou.weight.RadioTipButton;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * A RESULT_OK reply carrying this request code makes onActivityResult open the cart tab.
     */
    public static int REQUEST_PRODUCT_DETAILS = 1001;  //商品详情页请求码

    private RadioGroup radioGroup;
    private RadioTipButton shopCartRadio;
    private RelativeLayout homeParentView;
    private FrameLayout   frameLayout;

    private FragmentManager fm;

    private Fm_Category  fm_category;
    private Fm_Frequent  fm_purchase;
    private Fm_ShopCart  fm_shopCart;
    private Fm_Personal  fm_personal;

    private Fm_HomePage  fm_homePage;

    private boolean isShowHome = true;
    /**
     * Index 0 to 4 of the tab just requested; onCheckedChanged sets it before it calls
     * showFragment.
     */
    private int jumpPage = 0;
    /**
     * Index of the tab on screen; it starts at -1 so the first showFragment call, made with
     * jumpPage 0, is never skipped.
     */
    private int currentPage = -1;

    public boolean isShowHome() {
        return isShowHome;
    }

    public void setShowHome(boolean showHome) {
        isShowHome = showHome;
    }

    private void jpushInit(){
        // The alias joins the merchant id and user id with an underscore, so ids "m1" and "u2"
        // give "m1_u2".
        JPushInterface.setAlias(getApplicationContext(), AppConfig.sequence, app.getUserMID()+"_"+app.getUserID());

        // Both ids also become tags; if they are equal, the set holds only one tag.
        Set<String> tags = new HashSet<>();
        tags.add(app.getUserMID());
        tags.add(app.getUserID());

        JPushInterface.setTags(getApplicationContext(),AppConfig.sequence,tags);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets onResume read the extras of the newest launch, not the
        // first.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A launcher can ask for the cart tab and pass a shop id and specification unit id to the
        // cart fragment's setCheckList.
        boolean isAddShopCart = getIntent().getBooleanExtra("isAddShopCart",false);
        if(isAddShopCart){
            String shopID = getIntent().getStringExtra("shopID");
            String specificationUnitID = getIntent().getStringExtra("specificationUnitID");
            if (fm_shopCart != null) {
                fm_shopCart.setCheckList(shopID, specificationUnitID);
            }
            jumpTo(3);

            // Removing the flag stops later resumes with the same intent from jumping to the cart
            // again.
            getIntent().removeExtra("isAddShopCart");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        initView();
    }

    private void initView(){
        // The merchant flag is written to shared storage each time this screen is created.
        SharedUtils.writeBooleanMethod(GlobalDataKey.KEY_IS_MERCHANT, true);

        radioGroup       = (RadioGroup) findViewById(R.id.merchantHomeGroup);
        shopCartRadio    = (RadioTipButton) findViewById(R.id.merchantHome_ShopCart);
        homeParentView   = (RelativeLayout)findViewById(R.id.merchantHomeParentView);

        // Each of the five fragments is created once per activity instance, but none is added to
        // the container until it is first shown.
        fm = getSupportFragmentManager();
        fm_homePage = new Fm_HomePage();
        fm_category = new Fm_Category();
        fm_purchase = new Fm_Frequent();
        fm_shopCart = new Fm_ShopCart();
        fm_personal = new Fm_Personal();

        radioGroup.setOnCheckedChangeListener(this);

        // This call bypasses the RadioGroup; it still shows the page because jumpPage is 0 and
        // currentPage is -1.
        showFragment(fm_homePage);
        jpushInit();

        // Initial badge count for the app's shop id.
        getShopCartTip(app.getShopMchID());
    }

    /**
     * Maps 0 to 4 onto a tab button, and checking it fires onCheckedChanged, which shows the
     * fragment. Other values do nothing. Checking the button that is already checked fires no
     * change, so the page stays.
     */
    public void jumpTo(int page){
        switch (page){
            case 0:
                radioGroup.check(R.id.merchantHome_HomePage);
                break;

            case 1:
                radioGroup.check(R.id.merchantHome_Category);
                break;

            case 2:
                radioGroup.check(R.id.merchantHome_Purchase);
                break;

            case 3:
                radioGroup.check(R.id.merchantHome_ShopCart);
                break;

            case 4:
                radioGroup.check(R.id.merchantHome_Personal);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // These indices must match the cases in jumpTo, because showFragment compares jumpPage
        // with currentPage to decide whether to skip.
        switch (checkedId){
            case R.id.merchantHome_HomePage:
                jumpPage = 0;
                showFragment(fm_homePage);
                break;

            case R.id.merchantHome_Category:
                jumpPage = 1;
                showFragment(fm_category);
                break;

            case R.id.merchantHome_Purchase:
                jumpPage = 2;
                showFragment(fm_purchase);
                break;

            case R.id.merchantHome_ShopCart:
                jumpPage = 3;
                showFragment(fm_shopCart);
                break;

            case R.id.merchantHome_Personal:
                jumpPage = 4;
                showFragment(fm_personal);
                break;

            default:
                break;
        }
    }

    private void showFragment(Fragment fragment){

        // Nothing to do when the requested tab is already showing, for example jumpPage 3 with
        // currentPage 3.
        if(currentPage == jumpPage) return;

        // A fragment is added lazily on its first showing and is kept afterwards, so its state
        // lives on between tab switches.
        if (!fragment.isAdded()) {
            fm.beginTransaction().add(R.id.merchantHomeFrame, fragment).commit();
        }

        // Every added, visible fragment is hidden, the target included, and the final show
        // transaction then leaves only the target visible; the transactions are committed in this
        // order.
        if (fm_homePage.isAdded() && !fm_homePage.isHidden()) {
            fm.beginTransaction().hide(fm_homePage).commit();
        }

        if (fm_category.isAdded() && !fm_category.isHidden()) {
            fm.beginTransaction().hide(fm_category).commit();
        }

        if (fm_purchase.isAdded() && !fm_purchase.isHidden()) {
            fm.beginTransaction().hide(fm_purchase).commit();
        }

        if (fm_shopCart.isAdded() && !fm_shopCart.isHidden()) {
            fm.beginTransaction().hide(fm_shopCart).commit();
        }

        if (fm_personal.isAdded() && !fm_personal.isHidden()) {
            fm.beginTransaction().hide(fm_personal).commit();
        }

        fm.beginTransaction().show(fragment).commit();
        currentPage = jumpPage;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled by onKeyBack, and returning true keeps the default back handling from
        // running.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onKeyBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PRODUCT_DETAILS && resultCode == RESULT_OK) {
            radioGroup.check(R.id.merchantHome_ShopCart);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        String code = message.getMessageCode();

        // The message text is a JSON object with shopID and specificationUnitID; if parsing fails,
        // the selection is skipped but the cart tab still opens.
        if(code.equals("refShopCartSettlement")){
            String jsonData = message.getMessageText();
            try {
                JSONObject dataOb = new JSONObject(jsonData);
                String shopID = dataOb.getString("shopID");
                String specificationUnitID = dataOb.getString("specificationUnitID");
                if (fm_shopCart != null) {
                    fm_shopCart.setCheckList(shopID, specificationUnitID);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            jumpTo(3);
        }

        if(code.equals("refShopCartTip")) {

            // The cart fragment's seller id is used when notEmpty accepts it; otherwise the app's
            // shop id is used.
            getShopCartTip(notEmpty(fm_shopCart.getShopCartSellerMid()) ? fm_shopCart.getShopCartSellerMid() : app.getShopMchID());
        }
    }

    public void getShopCartTip(String shopMid){
        String url = "/centerCore/shoppingCart/shoppingCartIcon";
        // A GET request with the shopMId parameter and no loading indicator; only a successful
        // reply changes the badge.
        httpUtils.get(url)
                .setParams("shopMId", shopMid)
                .showLoading(false)
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onSucceed(String data) {

                        BaseBean baseBean = JsonUtils.parseJson(data, BaseBean.class);

                        // The result object's text must parse as an integer: "3" passes true with
                        // "3" to the badge, and "0" passes false.
                        if (notEmpty(baseBean) && notEmpty(baseBean.getResultObject())) {
                            String tipStr = baseBean.getResultObject().toString();

                            if (shopCartRadio != null) {
                                shopCartRadio.setNumberDot(Integer.parseInt(tipStr) > 0, tipStr);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Guarded because onStart runs each time the activity becomes visible again, while
        // registration is removed only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Because registration outlasts onStop, messages still arrive while the activity is in the
        // background, until it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
