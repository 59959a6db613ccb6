/*
 * Drives a slide-up panel inside the chat screen where the user searches sale products page by
 * page and builds a selection with quantities. Searches, pull-to-refresh and taps on the empty
 * view call clearList, which resets paging and bumps requestSeq; getSaleProduct then fetches a
 * page, and its callbacks drop any result whose captured sequence no longer matches. Each
 * successful page is appended to productList, and setProductAdapter copies selected quantities
 * onto those rows before rebinding. Add and subtract taps edit choseProductList through
 * getChoseProductList, and confirm hides the panel and hands that same list to the activity's
 * sendProductView.
 */
package com.dorvazo.cailgou.chat;

import android.animation.Animator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.animator.SlideInUpAnimator;
import com.dorvazo.cailgou.animator.SlideOutDownAnimator;
import com.dorvazo.cailgou.animator.YoYo;
import com.dorvazo.cailgou.bean.CreateOrderBeforeBean;
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack;
import com.dorvazo.cailgou.utils.EnumUtils;
import com.dorvazo.cailgou.utils.JsonUtils;
import com.dorvazo.cailgou.weight.DrawableCenterTopTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ChoseProductView implements View.OnClickListener {
    private ManageChatActivity context;
    private View parentView;
    private LayoutInflater inflater;
    private LinearLayout choseParentLayout;
    private EditText searchEdit;//搜索
    private TextView searchBtn;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView productRecycler;
    private DrawableCenterTopTextView emptyView;
    /**
     * Sent with every request. It only changes on a search action, so refresh and load-more keep
     * the current filter.
     */
    private String keyword = "";//搜索
    /**
     * The last page confirmed loaded. A load-more request asks for pageNum + 1, and pageNum only
     * moves forward after that request succeeds.
     */
    private int pageNum = 1;
    /**
     * Set while a load-more request is pending. It blocks a second load-more until onFinish or
     * clearList resets it.
     */
    private boolean isLoadMore = false;
    /**
     * Generation counter. clearList increments it, so any request started before a reset sees a
     * mismatch and ignores its own callbacks.
     */
    private int requestSeq = 0;
    private TextView choseProductNum;
    private TextView confirmBtn;
    private ChoseProductAdapter productAdapter;

    /**
     * Replaced with a fresh list by clearList rather than cleared, so the adapter only sees the
     * new list once setProductAdapter calls setList.
     */
    private List<ChoseProductBean.ResultObjectBean.RowsBean> productList = new ArrayList<>();
    /**
     * The current selection, one entry per spec-unit id with its quantity. setProductList may swap
     * in a caller's list object, which this view then mutates directly.
     */
    private List<CreateOrderBeforeBean.OrderProductAoListBean> choseProductList = new ArrayList<>();
    /**
     * Becomes true only when the slide-in ends and false only when the slide-out ends, so it stays
     * false while the panel is still animating in.
     */
    public boolean isChoseShow = false;

    public ChoseProductView(ManageChatActivity context, View parentView) {
        this.context = context;
        this.parentView = parentView;
        inflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        choseParentLayout = parentView.findViewById(R.id.chatChoseProductParentLayout);
        searchEdit = parentView.findViewById(R.id.chatChoseProductSearchEdit);
        searchBtn = parentView.findViewById(R.id.chatChoseProductSearchBtn);
        refreshLayout = parentView.findViewById(R.id.chatChoseProductRef);
        productRecycler = parentView.findViewById(R.id.chatChoseProductRecycler);
        emptyView = parentView.findViewById(R.id.chatChoseProduct_empty);
        choseProductNum = parentView.findViewById(R.id.chatChoseProductNum);
        confirmBtn = parentView.findViewById(R.id.chatChoseProductConfirmBtn);

        searchBtn.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        // Only the IME search action triggers a new query. Returning false leaves the event
        // unconsumed, so the keyboard's default handling still runs.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = searchEdit.getText().toString().trim();
                    clearList();
                    getSaleProduct();
                }
                return false;
            }
        });
        // Listeners are installed before the first fetch, so that fetch can already call
        // finishLoadMore and finishRefresh on a configured layout.
        loadPtr();
        getSaleProduct();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chatChoseProductSearchBtn:
                keyword = searchEdit.getText().toString().trim();
                clearList();
                getSaleProduct();
                break;
            case R.id.chatChoseProduct_empty:
                clearList();
                getSaleProduct();
                break;
            case R.id.chatChoseProductConfirmBtn:
                hideChoseView();
                // Passes the selection list object itself, not a copy made here, so the receiver
                // and this view share it afterwards.
                context.sendProductView.setShowList(choseProductList);
                break;
        }
    }

    private void getSaleProduct() {
        // Captures the generation at send time. For example, a search typed while page 2 is in
        // flight bumps requestSeq from 3 to 4, so page 2's callbacks see 3 ≠ 4 and return without
        // touching the new list.
        final int seq = requestSeq;
        context.httpUtils.get("/centerCore/productMain/saleProductList")
                .setParams("gradeId", context.groupID)
                .setParams("shopId", context.shopID)
                .setParams("keyword", keyword)
                .setParams("type", "1")
                .setParams("groupIsRetail", "L")
                .setParams("pageNumber", String.valueOf(isLoadMore ? pageNum + 1 : pageNum))
                .setParams("pageSize", "10")
                .execute(new HttpUtilsRequestCallBack() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // A stale onFinish must not reset isLoadMore or stop the spinners, because
                        // those now belong to the newer request.
                        if (seq != requestSeq) {
                            return;
                        }
                        // Cleared here so a later swipe can start the next load-more.
                        isLoadMore = false;
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        if (seq != requestSeq) {
                            return;
                        }
                        // Only an error with no rows shown marks the list as having no more data.
                        if (context.isEmpty(productList)) {
                            emptyView.setVisibility(View.VISIBLE);
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }

                    @Override
                    public void onSucceed(String data) {
                        if (seq != requestSeq) {
                            return;
                        }
                        ChoseProductBean productBean = JsonUtils.parseJson(data, ChoseProductBean.class);
                        List<ChoseProductBean.ResultObjectBean.RowsBean> productDataList = productBean.getResultObject().getRows();

                        // A null or empty page adds nothing but still falls through, so the empty
                        // view and the no-more-data state get updated.
                        if (context.notEmpty(productDataList)) {
                            productList.addAll(productDataList);
                        }

                        // The empty view appears only when a fresh first page returns no rows. An
                        // empty load-more page just hides it, since earlier rows are already
                        // shown.
                        if (!isLoadMore && pageNum == 1 && context.isEmpty(productDataList)) {
                            //无产品数据
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        setProductAdapter();

                        // Compares the loaded count with the server's record total. For example,
                        // with 23 records and pages of 10, the list holds 10, then 20, then 23,
                        // and the third page switches the footer to no-more-data.
                        if (productList.size() >= productBean.getResultObject().getRecords()) {
                            refreshLayout.finishLoadMoreWithNoMoreData();//设置为无更多数据
                        } else {
                            refreshLayout.resetNoMoreData();
                        }

                        // Advances only while isLoadMore is still set, so a first-page or refresh
                        // load leaves pageNum at 1.
                        if (isLoadMore) {
                            pageNum++;
                        }
                    }
                });
    }

    private void setProductAdapter() {
        // Every row is zeroed first, so a product removed from the selection shows no quantity. It
        // then takes the quantity of any selection entry with the same spec-unit id, and if
        // several match, the last one wins.
        for (int i = 0; i < productList.size(); i++) {
            productList.get(i).setChoseNum(0);

            for (int j = 0; j < choseProductList.size(); j++) {
                if (productList.get(i).getProSpecificationUnitId().equals(choseProductList.get(j).getOrdProductProSpeUnitId())) {
                    productList.get(i).setChoseNum(choseProductList.get(j).getOrdProductNum());
                }
            }
        }

        // The adapter and its click listener are built once. Later calls only hand over the
        // current productList, which clearList may have replaced.
        if (productAdapter == null) {
            productAdapter = new ChoseProductAdapter(productList);
            LinearLayoutManager productManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            productRecycler.setLayoutManager(productManager);
            productRecycler.setAdapter(productAdapter);
            productAdapter.addChildClickViewIds(R.id.itemChatChoseProductSubtractBtn, R.id.itemChatChoseProductAddBtn);
            productAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.itemChatChoseProductSubtractBtn:
                            // The position indexes the adapter's own data, which is what the
                            // row shows.
                            getChoseProductList(false, productAdapter.getItem(position));
                            break;
                        case R.id.itemChatChoseProductAddBtn:
                            getChoseProductList(true, productAdapter.getItem(position));
                            break;
                    }
                }
            });
        } else {
            productAdapter.setList(productList);
        }
        // Shows the number of distinct selected products, not the total quantity: 2 of one product
        // plus 1 of another displays "2".
        choseProductNum.setText(String.valueOf(choseProductList.size()));
    }

    class ChoseProductAdapter extends BaseQuickAdapter<ChoseProductBean.ResultObjectBean.RowsBean, BaseViewHolder> {

        public ChoseProductAdapter(List<ChoseProductBean.ResultObjectBean.RowsBean> data) {
            super(R.layout.item_chat_chose_product, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, ChoseProductBean.ResultObjectBean.RowsBean bean) {
            if (context.notEmpty(bean.getProBrandName())) {
                holder.setText(R.id.itemChatChoseProduct_brandName, "[" + bean.getProBrandName() + "]");
            } else {
                holder.setText(R.id.itemChatChoseProduct_brandName, "");
            }
            holder.setText(R.id.itemChatChoseProduct_productName, bean.getProName())
                    .setText(R.id.itemChatChoseProduct_spec, bean.getSpecification())
                    .setText(R.id.itemChatChoseProduct_unit, bean.getUnitName())
                    .setText(R.id.itemChatChoseProduct_price, "￥" + bean.getOnlinePrice());

            // Optional views are hidden first because rows are recycled, and a row bound earlier
            // could otherwise keep a count, promotion or points line that this product lacks.
            holder.setGone(R.id.itemChatChoseProductSubtractBtn, true);
            holder.setGone(R.id.itemChatChoseProductNumText, true);
            holder.setGone(R.id.itemChatChoseProduct_promotion, true);
            holder.setGone(R.id.itemChatChoseProductIntegralText, true);

            if (context.notEmpty(bean.getDptCumPro())) {
                // The points line needs both values above zero; a zero in either leaves the line
                // hidden.
                if (bean.getDptCumPro().getNum() > 0 && bean.getDptCumPro().getCum() > 0) {
                    holder.setGone(R.id.itemChatChoseProductIntegralText, false)
                            .setText(R.id.itemChatChoseProductIntegralText, "每满" + bean.getDptCumPro().getNum() + "件，赠送" + bean.getDptCumPro().getCum() + "积分");
                }
            }

            // The subtract button and count show only for rows with a selected quantity, so
            // subtract is only tappable when a matching selection entry exists.
            if (bean.getChoseNum() > 0) {
                holder.setGone(R.id.itemChatChoseProductSubtractBtn, false);
                holder.setGone(R.id.itemChatChoseProductNumText, false);
                holder.setText(R.id.itemChatChoseProductNumText, String.valueOf(bean.getChoseNum()));
            }

            if (bean.getActivityLabel() > 0) {
                holder.setGone(R.id.itemChatChoseProduct_promotion, false);
                holder.setText(R.id.itemChatChoseProduct_promotion, EnumUtils.getShopEventStr(bean.getActivityLabel()));
            }
        }
    }

    public void setProductList(List<CreateOrderBeforeBean.OrderProductAoListBean> list) {
        // Ignored until at least one page has loaded, so an incoming selection cannot be applied
        // before there are rows to mark.
        if (context.isEmpty(productList)) {
            return;
        }

        // A null or empty list is replaced by a new empty list, not stored, so later add taps
        // always have a list to append to.
        if (context.isEmpty(list)) {
            choseProductList = new ArrayList<>();
            setProductAdapter();
            return;
        }

        // The caller's list object is kept as is, so add and subtract taps modify that same list.
        choseProductList = list;

        setProductAdapter();
    }

    private void getChoseProductList(boolean isAdd, ChoseProductBean.ResultObjectBean.RowsBean productBean) {
        // Matching is by spec-unit id. Because the loop returns right after an edit or removal,
        // the index shift from remove(i) never affects a later iteration.
        for (int i = 0; i < choseProductList.size(); i++) {
            if (productBean.getProSpecificationUnitId().equals(choseProductList.get(i).getOrdProductProSpeUnitId())) {
                //该商品已存在，isAdd就加数量，不是就减数量
                if (isAdd) {
                    choseProductList.get(i).setOrdProductNum(choseProductList.get(i).getOrdProductNum() + 1);
                } else {
                    // Subtract lowers the quantity down to 1; subtracting from 1 removes the
                    // entry, so the row's count and subtract button disappear on the next bind.
                    if (choseProductList.get(i).getOrdProductNum() > 1) {
                        choseProductList.get(i).setOrdProductNum(choseProductList.get(i).getOrdProductNum() - 1);
                    } else {
                        choseProductList.remove(i);
                    }
                }
                setProductAdapter();
                return;
            }
        }
        //该商品不存在，加商品
        CreateOrderBeforeBean.OrderProductAoListBean sendProductBean = new CreateOrderBeforeBean.OrderProductAoListBean();
        sendProductBean.setOrdProductBarCode(productBean.getBarCode());
        sendProductBean.setOrdProductBrandId(productBean.getProBrandId());
        sendProductBean.setOrdProductBrandName(productBean.getProBrandName());
        sendProductBean.setOrdProductEventId(productBean.getActivityId());
        sendProductBean.setOrdProductId(productBean.getProId());
        sendProductBean.setOrdProductImage(productBean.getProductImage());
        sendProductBean.setOrdProductIsGift(0);
        sendProductBean.setOrdProductManufacturer(productBean.getProManufacturersName());
        sendProductBean.setOrdProductMostRate(productBean.getRatio());
        sendProductBean.setOrdProductName(productBean.getProName());
        sendProductBean.setOrdProductNum(1);
        sendProductBean.setOrdProductPrice("");
        sendProductBean.setOrdProductProSpeUnitId(productBean.getProSpecificationUnitId());
        sendProductBean.setOrdProductShopId(context.shopID);
        sendProductBean.setOrdProductSpecId(productBean.getSpecificationId());
        sendProductBean.setOrdProductSpecName(productBean.getSpecification());
        sendProductBean.setOrdProductUnitId(productBean.getUnitId());
        sendProductBean.setOrdProductUnitName(productBean.getUnitName());
        choseProductList.add(sendProductBean);
        setProductAdapter();
    }

    public void showChoseView() {
        YoYo.with(new SlideInUpAnimator())
                .duration(300)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Made visible at the start of the slide, since a GONE layout would
                        // animate unseen.
                        choseParentLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isChoseShow = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .playOn(choseParentLayout);
    }

    public void hideChoseView() {
        YoYo.with(new SlideOutDownAnimator())
                .duration(300)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Hidden only after the slide-out ends, so the panel remains visible while
                        // it moves down.
                        choseParentLayout.setVisibility(View.GONE);
                        isChoseShow = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .playOn(choseParentLayout);
    }

    /**
     * Overwrites only the panel's height in its existing layout params. The setLayoutParams call
     * is what makes the new height take effect.
     */
    public void setParentH(int height) {
        ViewGroup.LayoutParams layoutParams = choseParentLayout.getLayoutParams();
        layoutParams.height = height;
        choseParentLayout.setLayoutParams(layoutParams);
    }

    private void loadPtr() {
        // Loading more needs an explicit pull-up, because auto-load on reaching the bottom is
        // turned off.
        refreshLayout.setEnableAutoLoadMore(false);//关闭自动加载
        refreshLayout.setEnableLoadMore(true);//触摸滑动开启加载更多

        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                clearList();
                getSaleProduct();
            }
        });
        //上拉加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Ignores a repeated pull while one load-more is still pending, so the same next
                // page is not fetched twice.
                if (!isLoadMore) {
                    isLoadMore = true;
                    getSaleProduct();
                }
            }
        });
    }

    private void clearList() {
        isLoadMore = false;
        pageNum = 1;
        // Bumping the counter here is what makes every in-flight callback stale. Resetting
        // isLoadMore and pageNum makes the next fetch request page 1.
        requestSeq++;
        productList = new ArrayList<>();//列表
    }
}
