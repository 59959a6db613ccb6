/*
 * Opens the product-list screens directly with the extras that the home page and search pass,
 * against StubBackend, and compares the product names shown in each row. setUp logs in through the
 * home activity and waits until the app has chosen a shop, so each screen built afterwards queries
 * that shop. The rows helper waits for a list to fill, lays it out and collects one text per row
 * in adapter order. In the entrance and search tests, taps on the lists lead to reloads that are
 * awaited before their rows are read.
 */
package com.dorvazo.cailgou.ui_mc;

import static com.dorvazo.cailgou.StubBackend.text;
import static com.dorvazo.cailgou.TestBackend.await;
import static com.dorvazo.cailgou.TestBackend.laidOut;
import static com.dorvazo.cailgou.TestBackend.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.StubBackend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The product lists that the home page and search open, for the shop the home page chose, against the stub backend. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StubBackend.NoLocationFix.class, instrumentedPackages = "com.amap.api.location")
public class ProductScreensTest {

    /**
     * Started anew for each test and stopped in tearDown.
     */
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend();
        HomeActivity home = backend.home("13900000001", HomeActivity.class);
        // The shop id is empty until the home page has chosen a shop; the screens opened later ask
        // for that shop's products.
        await(() -> !home.app.getShopID().isEmpty());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The texts of the view in each row of the list, once it has rows. */
    private static List<String> rows(Activity activity, int listId, int textId) throws InterruptedException {
        RecyclerView list = activity.findViewById(listId);
        // The adapter is set only after data arrives, so the wait requires both an adapter and at
        // least one row.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Lays the list out so the view holders exist before they are looked up by position.
        laidOut(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(text(list.findViewHolderForAdapterPosition(i).itemView, textId));
        }
        return texts;
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs create, start and resume, so each screen starts loading as soon as it is
        // built.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void aBannerShowsItsProducts() throws Exception {
        // The banner id selects the products, and the banner name extra becomes the screen title
        // checked below.
        BannerDetailsActivity banner = open(BannerDetailsActivity.class, new Intent()
                .putExtra("bannerID", "30000000000000001").putExtra("bannerName", "粮油特惠"));
        assertEquals(Arrays.asList("[金龙鱼]大豆油", "[五常]五常大米"),
                rows(banner, R.id.bannerDetails_recycler, R.id.itemProductLinear_productName));
        assertEquals("粮油特惠", text(banner.getWindow().getDecorView(), R.id.includeTitle_title));
    }

    @Test
    public void aQuickEntryShowsItsSecondCategoriesAndTheirProducts() throws Exception {
        EntranceDetailActivity entrance = open(EntranceDetailActivity.class, new Intent()
                .putExtra("entryID", "32000000000000001").putExtra("title", "粮油"));
        // The left list holds the entry's second categories, and the right list starts with the
        // first category's products.
        assertEquals(Arrays.asList("食用油", "大米"), rows(entrance, R.id.entranceDetail_leftRecycler, R.id.itemCategoryLeft_Text));
        assertEquals(Arrays.asList("[金龙鱼]大豆油"), rows(entrance, R.id.entranceDetail_rightRecycler, R.id.itemCategoryProductName));

        RecyclerView left = entrance.findViewById(R.id.entranceDetail_leftRecycler);
        // Choosing the second category reloads both its brands and its products.
        left.findViewHolderForAdapterPosition(1).itemView.performClick();
        RecyclerView brands = entrance.findViewById(R.id.includeBrand_Recycler);
        await(() -> brands.getAdapter() != null && "五常".equals(text(laidOut(brands).findViewHolderForAdapterPosition(0).itemView, R.id.itemBrandDefault_Text)));
        // The brands and the products come back in separate answers: wait for the products too.
        RecyclerView products = entrance.findViewById(R.id.entranceDetail_rightRecycler);
        await(() -> laidOut(products).findViewHolderForAdapterPosition(0) != null
                && "[五常]五常大米".equals(text(products.findViewHolderForAdapterPosition(0).itemView, R.id.itemCategoryProductName)));
        assertEquals(Arrays.asList("[五常]五常大米"), rows(entrance, R.id.entranceDetail_rightRecycler, R.id.itemCategoryProductName));

        // The brand filter 五常 confirmed, then the other second category: its products are not filtered by 五常.
        laidOut(brands).findViewHolderForAdapterPosition(0).itemView.performClick();
        tap(entrance.findViewById(R.id.includeBrand_enter));
        // Compares by identity: the adapter must be holding the activity's own productList object,
        // which the test takes as the sign that the filtered list is shown.
        await(() -> ((BaseQuickAdapter<?, ?>) products.getAdapter()).getData() == ReflectionHelpers.getField(entrance, "productList"));
        // Switching back to the first category must show its products without the brand filter.
        left.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> laidOut(products).findViewHolderForAdapterPosition(0) != null
                && "[金龙鱼]大豆油".equals(text(products.findViewHolderForAdapterPosition(0).itemView, R.id.itemCategoryProductName)));
        assertEquals(Arrays.asList("[金龙鱼]大豆油"), rows(entrance, R.id.entranceDetail_rightRecycler, R.id.itemCategoryProductName));
    }

    @Test
    public void aPromotionShowsItsRulesAndProducts() throws Exception {
        // The event id alone selects the promotion, its rules text and its products.
        PromotionDetailsActivity promotion = open(PromotionDetailsActivity.class, new Intent().putExtra("eventId", "31000000000000001"));
        assertEquals(Arrays.asList("[金龙鱼]大豆油", "[五常]五常大米"),
                rows(promotion, R.id.promotionDetailsRecycler, R.id.itemProductLinear_productName));
        assertEquals("粮油满200减20", text(promotion.getWindow().getDecorView(), R.id.promotionDetails_rulesText));
        // The discount layout being visible shows that the promotion's discount part was laid out
        // too.
        assertEquals(View.VISIBLE, promotion.findViewById(R.id.promotionDetails_discountAllLayout).getVisibility());
    }

    @Test
    public void theNewListShowsTheShopsNewestProductsFirst() throws Exception {
        // A key_type of 2 opens the newest-first list this test checks, the newest product coming
        // first.
        ProductListDetailsActivity list = open(ProductListDetailsActivity.class, new Intent().putExtra("key_type", 2));
        assertEquals(Arrays.asList("[本地农场]上海青", "[五常]五常大米", "[金龙鱼]大豆油"),
                rows(list, R.id.productListDetails_recycler, R.id.itemProductLinear_productName));
    }

    @Test
    public void searchSuggestsByKeywordAndListsTheMatchesOfABrand() throws Exception {
        MerchantSearchActivity search = open(MerchantSearchActivity.class, new Intent());
        // The guess-you-like block becomes visible once its data has loaded, and its first chip is
        // checked next.
        await(() -> search.findViewById(R.id.merchantSearch_youLikeLayout).getVisibility() == View.VISIBLE);
        // Guess-you-like: the shop's best sellers.
        assertEquals("大豆油", ((TextView) ((ViewGroup) search.findViewById(R.id.merchantSearch_youLikeData)).getChildAt(0)).getText().toString());

        ((EditText) search.findViewById(R.id.includeMerchantSearchEdit_editText)).setText("米");
        // Typing a keyword fills the suggestion list, which rows then waits for.
        assertEquals(Arrays.asList("五常大米"), rows(search, R.id.merchantSearch_keyWordRecycler, R.id.itemMerchantKeyWordText));
        ((RecyclerView) search.findViewById(R.id.merchantSearch_keyWordRecycler)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.itemMerchantKeyWordText).performClick();
        // Clicking a suggestion starts the product search, passing the suggestion text as the
        // keyword extra.
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals("五常大米", next.getStringExtra("keyword"));

        MerchantSearchProductActivity products = open(MerchantSearchProductActivity.class, next);
        assertEquals(Arrays.asList("[五常]五常大米"), rows(products, R.id.merchantSearchProduct_Recycler, R.id.itemProductLinear_productName));
        RecyclerView brands = products.findViewById(R.id.includeBrand_Recycler);
        // The brand filter of the results lists the single brand of the matching product.
        await(() -> brands.getAdapter() != null && brands.getAdapter().getItemCount() == 1);
    }
}
