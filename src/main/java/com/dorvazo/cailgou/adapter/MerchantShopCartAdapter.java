/*
 * Renders a merchant's shopping cart as three nested lists: shops, then promotion groups inside
 * each shop, then product rows inside each group. Each outer row builds a new inner adapter on
 * every bind. The inner classes reach the outer fields directly. Selection state lives on the
 * beans and in the caller's checkList. Checking a shop or a product rewrites those flags, redraws,
 * and posts a "refShopCartPrice" event. Quantity changes go to the server as a signed delta
 * through addShopCart, which posts "refShopCartData_loading" on success so the host reloads. Swipe
 * rows are tracked so that opening one closes the rest.
 */
package com.dorvazo.cailgou.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.bean.AddShopCartBean;
import com.dorvazo.cailgou.bean.EventMessage;
import com.dorvazo.cailgou.bean.ShopCartBean;
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack;
import com.dorvazo.cailgou.ui_mc.PromotionDetailsActivity;
import com.dorvazo.cailgou.utils.EnumUtils;
import com.dorvazo.cailgou.utils.JsonUtils;
import com.dorvazo.cailgou.utils.OtherUtils;
import com.dorvazo.cailgou.views.SwipeLayout;
import com.dorvazo.cailgou.weight.dialog.ShopCartNumDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MerchantShopCartAdapter extends BaseQuickAdapter<ShopCartBean.ResultObjectBean.ClearShopVoListBean, BaseViewHolder> {

    /**
     * Host activity, used for toasts, empty checks, dialogs, Glide, starting activities and HTTP
     * posts from every nesting level.
     */
    private BaseActivity context;
    /**
     * The same list handed to the base adapter, so the product click handler can walk and change
     * every shop the adapter shows.
     */
    private List<ShopCartBean.ResultObjectBean.ClearShopVoListBean> siteList;
    /**
     * Caller-owned list of products the user has touched, keyed by spec-unit id plus shop id; this
     * class only adds entries or flips their select flag, so an unchecked product stays in it with
     * isSelect false.
     */
    private List<ShopCartBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean.ClearProductBean> checkList;

    public MerchantShopCartAdapter(BaseActivity context, List<ShopCartBean.ResultObjectBean.ClearShopVoListBean> data, List<ShopCartBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean.ClearProductBean> checkList) {
        super(R.layout.item_shop_cart_site, data);
        this.context = context;
        this.siteList = data;
        this.checkList = checkList;
    }

    /**
     * The checkbox icon is reset to the default before the selected check because row views are
     * recycled and would otherwise keep a previous shop's checked icon.
     */
    @Override
    protected void convert(BaseViewHolder holder, ShopCartBean.ResultObjectBean.ClearShopVoListBean bean) {
        ImageView siteChose = holder.getView(R.id.itemShopCartSiteChose);
        RecyclerView shopCartPromotionRecycler = holder.getView(R.id.itemShopCartPromotionRecycler);

        holder.setText(R.id.itemShopCartSiteName, bean.getShopName());

        //店铺选择状态
        siteChose.setImageResource(R.drawable.icon_box_default_16_999);
        if (bean.isSelect()) {
            siteChose.setImageResource(R.drawable.icon_box_check_red_16);
        }
        //活动
        MerchantShopCartPromotionAdapter promotionAdapter = new MerchantShopCartPromotionAdapter(this, bean.getMid(), bean.getClearEventVo());
        shopCartPromotionRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Nested scrolling is off so the inner list lays out at full height and the outer list
        // does the scrolling.
        shopCartPromotionRecycler.setNestedScrollingEnabled(false);
        shopCartPromotionRecycler.setAdapter(promotionAdapter);

        siteChose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state comes from the shop's own flag, so one click sets every product
                // under the shop to the same value, even if some were already checked.
                boolean isSelect = !bean.isSelect();
                for (int i = 0; i < bean.getClearEventVo().size(); i++)
                    for (int j = 0; j < bean.getClearEventVo().get(i).getClearProduct().size(); j++) {
                        //店铺中所有商品的状态
                        bean.getClearEventVo().get(i).getClearProduct().get(j).setSelect(isSelect);

                        //把选择的商品放入集合，并更新
                        boolean isExis = false;
                        // Linear search for an entry with the same spec-unit id and shop id; a
                        // match only has its flag updated, so repeated shop clicks never add
                        // duplicates. E.g. an entry already present for a product gets isSelect
                        // set again, and a product not yet listed is appended.
                        for (int k = 0; k < checkList.size(); k++)
                            if (bean.getClearEventVo().get(i).getClearProduct().get(j).getProSpecificationUnit().equals(checkList.get(k).getProSpecificationUnit())
                                    && bean.getClearEventVo().get(i).getClearProduct().get(j).getShopId().equals(checkList.get(k).getShopId())) {
                                isExis = true;
                                checkList.get(k).setSelect(isSelect);
                                break;
                            }
                        if (!isExis)
                            checkList.add(bean.getClearEventVo().get(i).getClearProduct().get(j));
                    }
                // The shop flag is set after its products so the shop and its products agree
                // before the redraw and the price-refresh event.
                bean.setSelect(isSelect);//店铺状态
                EventBus.getDefault().post(new EventMessage("refShopCartPrice"));
                // Redraws all shop rows, which also rebuilds the nested product lists so their
                // checkboxes follow the new flags.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Middle level, one row per promotion group in a shop. It passes the outer adapter and the
     * seller mid down to the product adapter, which needs them for redraws and cart requests.
     */
    private class MerchantShopCartPromotionAdapter extends BaseQuickAdapter<ShopCartBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean, BaseViewHolder> {
        private MerchantShopCartAdapter shopCartAdapter;
        private List<ShopCartBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean> shopCartPromotionList;
        private String sellerMid = "";

        public MerchantShopCartPromotionAdapter(MerchantShopCartAdapter shopCartAdapter, String sellerMid, List<ShopCartBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean> data) {
            super(R.layout.item_shop_cart_promotion, data);
            this.shopCartAdapter = shopCartAdapter;
            this.shopCartPromotionList = data;
            this.sellerMid = sellerMid;
        }

        @Override
        protected void convert(BaseViewHolder holder, ShopCartBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean promotionBean) {
            TextView promotionBtn = holder.getView(R.id.itemShopCartPromotionBtn);
            RecyclerView shopCartProductRecycler = holder.getView(R.id.itemShopCartProductRecycler);

            //底线
            holder.setGone(R.id.itemShopCartPromotionBoomLine, true);
            // The divider is hidden by default and shown on every row but the last. With 3 groups,
            // positions 0 and 1 show it and position 2 does not.
            if (holder.getBindingAdapterPosition() != shopCartPromotionList.size() - 1) {
                holder.setGone(R.id.itemShopCartPromotionBoomLine, false);
            }

            holder.setGone(R.id.itemShopCartPromotionLayout, true);
            // A type of 0 leaves the promotion header hidden; any other value shows the label from
            // EnumUtils, the rule name and a details button.
            if (promotionBean.getEventType() != 0) {
                holder.setGone(R.id.itemShopCartPromotionLayout, false);
                holder.setText(R.id.itemShopCartPromotionType, EnumUtils.getShopEventStr(promotionBean.getEventType()));
                holder.setText(R.id.itemShopCartPromotionDesc, promotionBean.getRuleName());
                promotionBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the promotion detail screen with this group's event id.
                        Intent intent = new Intent(context, PromotionDetailsActivity.class);
                        intent.putExtra("eventId", promotionBean.getEventId());
                        context.startActivity(intent);
                    }
                });
            }

            // Each group gets its own product adapter over that group's product list, carrying the
            // shop's seller mid for quantity requests.
            MerchantShopCartProductAdapter productAdapter = new MerchantShopCartProductAdapter(shopCartAdapter, sellerMid, promotionBean.getClearProduct());
            shopCartProductRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            shopCartProductRecycler.setNestedScrollingEnabled(false);
            shopCartProductRecycler.setAdapter(productAdapter);
        }
    }

    /**
     * Innermost level, one row per product, handling checkbox, quantity, details and
     * swipe-to-delete.
     */
    private class MerchantShopCartProductAdapter extends BaseQuickAdapter<ShopCartBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean.ClearProductBean, BaseViewHolder> {
        private MerchantShopCartAdapter shopCartAdapter;
        private List<ShopCartBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean.ClearProductBean> shopCartProductList;
        private String sellerMid;

        public MerchantShopCartProductAdapter(MerchantShopCartAdapter shopCartAdapter, String sellerMid, List<ShopCartBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean.ClearProductBean> data) {
            super(R.layout.item_shop_cart_product, data);
            this.shopCartAdapter = shopCartAdapter;
            this.shopCartProductList = data;
            this.sellerMid = sellerMid;
        }

        @Override
        protected void convert(BaseViewHolder holder, ShopCartBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean.ClearProductBean productBean) {
            RelativeLayout parentLayout = holder.getView(R.id.itemShopCartParentLayout);
            ImageView productCheck = holder.getView(R.id.itemShopCartProductCheck);
            ImageView productImage = holder.getView(R.id.itemShopCartProductImage);
            TextView marketPrice = holder.getView(R.id.itemShopCartMarketPrice);
            //加法减法
            ImageView subtractBtn = holder.getView(R.id.itemShopCartSubtractBtn);
            TextView numText = holder.getView(R.id.itemShopCartProductNum);
            ImageView addBtn = holder.getView(R.id.itemShopCartAddBtn);
            //删除
            SwipeLayout swipeLayout = holder.getView(R.id.itemShopCartSwipeLayout);
            TextView deleteText = holder.getView(R.id.itemShopCartProductDelete);

            holder.setGone(R.id.itemShopCartBoomLine, true);
            // Same last-row rule as the promotion divider: a group with 2 products shows the line
            // under position 0 only.
            if (holder.getBindingAdapterPosition() != shopCartProductList.size() - 1) {
                holder.setGone(R.id.itemShopCartBoomLine, false);
            }

            holder.setGone(R.id.itemShopCartIntegralText, true);
            // The points line shows only when both values are positive. E.g. num 10 and cum 5 give
            // "每满10件，赠送5积分"; a zero in either keeps it hidden.
            if (context.notEmpty(productBean.getDptCumPro()))
                if (productBean.getDptCumPro().getNum()>0&&productBean.getDptCumPro().getCum()>0)
                holder.setGone(R.id.itemShopCartIntegralText, false)
                        .setText(R.id.itemShopCartIntegralText, "每满" + productBean.getDptCumPro().getNum() + "件，赠送" + productBean.getDptCumPro().getCum() + "积分");

            //品牌名称放在商品名称前面
            String productName = productBean.getProName();
            // A brand, when present, is prefixed in brackets, so brand "A" and name "B" show as
            // "[A]B".
            if (context.notEmpty(productBean.getBrandName()))
                productName = "[" + productBean.getBrandName() + "]" + productName;
            holder.setText(R.id.itemShopCartProductName, productName);
            //别名
            holder.setGone(R.id.itemShopCartProductAlisa, true);
            if (context.notEmpty(productBean.getProAlias())) {
                holder.setGone(R.id.itemShopCartProductAlisa, false);
                holder.setText(R.id.itemShopCartProductAlisa, "[" + productBean.getProAlias() + "]");
            }
            //规格单位
            String specUnitName = "";
            // Spec and unit are joined with a slash. Spec "500g" and unit "bag" give "500g/bag"; a
            // unit alone gives "/bag"; neither gives an empty string.
            if (context.notEmpty(productBean.getSpecName()))
                specUnitName += productBean.getSpecName();
            if (context.notEmpty(productBean.getUnitName()))
                specUnitName += "/" + productBean.getUnitName();
            holder.setText(R.id.itemShopCartProductSpecUnit, specUnitName)
                    .setText(R.id.itemShopCartOnlinePrice, "￥" + productBean.getOnlinePrice())
                    .setText(R.id.itemShopCartProductNum, String.valueOf(productBean.getProductNum()));
            //市场价
            if (context.notEmpty(productBean.getMarketPrice())) {
                // The strike-through flag is OR-ed onto the paint and never cleared; the else
                // branch blanks the text instead, so a reused view shows nothing struck through.
                marketPrice.getPaint().setFlags(marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.setText(R.id.itemShopCartMarketPrice, "￥" + productBean.getMarketPrice());
            } else {
                holder.setText(R.id.itemShopCartMarketPrice, "");
            }
            //商品图片
            Glide.with(context).load(AppConfig.qiUrl(productBean.getProImage()))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.product_image_empty)
                            .error(R.drawable.product_image_empty))
                    .into(productImage);

            //图标
            productCheck.setImageResource(R.drawable.icon_box_default_16_999);
            // The icon is reset before the check for the same recycling reason as the shop
            // checkbox.
            if (productBean.isSelect()) {
                productCheck.setImageResource(R.drawable.icon_box_check_red_16);
            }
            productCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //商品状态
                    boolean isSelect = !productBean.isSelect();
                    // Flips every copy of this product in all shops and groups, matched by
                    // spec-unit id and shop id, so a product listed under two promotions stays in
                    // step with the one clicked.
                    for (int i = 0; i < siteList.size(); i++)
                        for (int j = 0; j < siteList.get(i).getClearEventVo().size(); j++)
                            for (int k = 0; k < siteList.get(i).getClearEventVo().get(j).getClearProduct().size(); k++)
                                if (siteList.get(i).getClearEventVo().get(j).getClearProduct().get(k).getProSpecificationUnit().equals(productBean.getProSpecificationUnit())
                                        && siteList.get(i).getClearEventVo().get(j).getClearProduct().get(k).getShopId().equals(productBean.getShopId()))
                                    siteList.get(i).getClearEventVo().get(j).getClearProduct().get(k).setSelect(isSelect);

                    //店铺状态
                    for (int i = 0; i < siteList.size(); i++) {
                        // Recomputes each shop's checkbox as "all products selected". The break
                        // only leaves the innermost loop, but the flag stays false once cleared,
                        // and a shop with no products counts as all checked.
                        boolean isAllCheck = true;
                        for (int j = 0; j < siteList.get(i).getClearEventVo().size(); j++)
                            for (int k = 0; k < siteList.get(i).getClearEventVo().get(j).getClearProduct().size(); k++) {
                                if (!siteList.get(i).getClearEventVo().get(j).getClearProduct().get(k).isSelect()) {
                                    isAllCheck = false;
                                    break;
                                }
                            }
                        siteList.get(i).setSelect(isAllCheck);
                    }

                    // The shop list is reapplied to the outer adapter so shop checkboxes redraw;
                    // notifyDataSetChanged then redraws this group's rows.
                    shopCartAdapter.setList(siteList);
                    notifyDataSetChanged();
                    EventBus.getDefault().post(new EventMessage("refShopCartPrice"));

                    //把选择的商品放入集合，并更新
                    boolean isExis = false;
                    // Same dedupe rule as the shop click: update the matching entry's flag,
                    // otherwise append this bean.
                    for (int i = 0; i < checkList.size(); i++)
                        if (checkList.get(i).getProSpecificationUnit().equals(productBean.getProSpecificationUnit()) && checkList.get(i).getShopId().equals(productBean.getShopId())) {
                            checkList.get(i).setSelect(isSelect);
                            isExis = true;
                            break;
                        }
                    if (!isExis)
                        checkList.add(productBean);
                }
            });

            subtractBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The minus button stops at 1, so it never sends a delta that would take the
                    // count below 1.
                    if (productBean.getProductNum() <= 1) {
                        context.toast("不能在减少了哟！");
                        return;
                    }
                    // Sends a delta of -1; the shown count is not changed here and only updates
                    // when the host reloads after success.
                    addShopCart(sellerMid, productBean, -1);
                }
            });
            addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addShopCart(sellerMid, productBean, 1);
                }
            });
            numText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog opens with the current count; the count is replaced only by a
                    // valid entry on OK.
                    ShopCartNumDialog dialog = new ShopCartNumDialog(context);
                    dialog.setCustomView();
                    dialog.setTitleStr(productBean.getProName());
                    dialog.setEditStr(String.valueOf(productBean.getProductNum()));
                    dialog.show();
                    dialog.setOnOkClickListener(new ShopCartNumDialog.OkClickListener() {
                        @Override
                        public void onOkClick(String remark) {
                            // Empty input shows a toast and keeps the dialog open.
                            if (context.isEmpty(remark)) {
                                context.toast("请输入数量");
                                return;
                            }
                            int productNum;
                            // Non-numeric input or a value of 0 or less returns without a message,
                            // and the dialog stays open.
                            try {
                                productNum = Integer.parseInt(remark);
                            } catch (NumberFormatException e) {
                                return;
                            }
                            if (productNum <= 0)
                                return;

                            // The new number is shown before the request finishes.
                            numText.setText(remark);
                            // The server gets the difference, not the total. Current 3 and entered
                            // 5 send +2; entered 2 sends -1; the same number sends 0.
                            addShopCart(sellerMid, productBean, productNum - productBean.getProductNum());
                            dialog.dismiss();
                        }
                    });
                }
            });

            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row opens the web product page with the user's token, product
                    // id, shop id and the app's shop merchant id.
                    OtherUtils.productDetailsH5(context, context.app.getToken(), productBean.getProId(), productBean.getShopId(), context.app.getShopMchID());
                }
            });

            //删除商品
            if (swipeLayout.getOpenStatus() == SwipeLayout.Status.Open) {
                // A recycled row may still be swiped open from its previous item, so it is closed
                // before being shown.
                swipeLayout.close();
            }
            // The contains check keeps a reused layout from getting a second listener; the
            // SwipeMemory constructor adds the layout to swipeLayouts.
            if (!swipeLayouts.contains(swipeLayout))
                swipeLayout.addSwipeListener(new SwipeMemory(swipeLayout));
            swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
            deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion is left to the host: the product goes out as JSON on the event bus,
                    // and the row is closed without any request from this class.
                    EventBus.getDefault().post(new EventMessage("refShopCartSideDelete", JsonUtils.Object2Json(productBean)));
                    swipeLayout.close();
                }
            });
        }
    }

    /**
     * Copies the product's ids, names and image into a cart request whose product count is the
     * signed delta num. Only success is handled: it posts "refShopCartData_loading" so the host
     * reloads, and nothing local changes on failure.
     */
    private void addShopCart(String sellerMid, ShopCartBean.ResultObjectBean.ClearShopVoListBean.ClearEventVoBean.ClearProductBean productBean, final int num) {
        AddShopCartBean shopCartBean = new AddShopCartBean();
        shopCartBean.setCartBarCode(productBean.getBarCode());
        shopCartBean.setCartBrandId(productBean.getBrandId());
        shopCartBean.setCartBrandName(productBean.getBrandName());
        shopCartBean.setCartManufacturer(productBean.getManufacturer());
        shopCartBean.setCartProductId(productBean.getProId());
        shopCartBean.setCartProductImage(productBean.getProImage());
        shopCartBean.setCartProductName(productBean.getProName());
        shopCartBean.setCartProductNum(num);
        shopCartBean.setCartProSpeUnitId(productBean.getProSpecificationUnit());
        shopCartBean.setCartSellerMid(sellerMid);
        shopCartBean.setCartShopId(productBean.getShopId());
        shopCartBean.setCartSpecId(productBean.getSpecId());
        shopCartBean.setCartSpecName(productBean.getSpecName());
        shopCartBean.setCartUnitId(productBean.getUnitId());
        shopCartBean.setCartUnitName(productBean.getUnitName());

        context.httpUtils.post("/centerCore/shoppingCart/addShoppingCat").setPostData(JsonUtils.Object2Json(shopCartBean)).execute(new HttpUtilsRequestCallBack() {
            @Override
            public void onSucceed(String data) {
                EventBus.getDefault().post(new EventMessage("refShopCartData_loading"));
            }
        });
    }

    //记录打开侧滑
    private List<SwipeLayout> swipeLayouts = new ArrayList<>();

    /**
     * Closes every tracked swipe row except the given one, so at most one row stays open after an
     * open event.
     */
    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout s : swipeLayouts) {
            if (s != layout) {
                s.close();
            }
        }
    }

    /**
     * Listener that registers its layout on construction and reacts only to a finished open; the
     * other callbacks do nothing.
     */
    class SwipeMemory implements SwipeLayout.SwipeListener {

        SwipeMemory(SwipeLayout swipeLayout) {
            swipeLayouts.add(swipeLayout);
        }

        @Override
        public void onStartOpen(SwipeLayout layout) {

        }

        @Override
        public void onOpen(SwipeLayout layout) {
            // When a row finishes opening, all other tracked rows are closed.
            closeAllExcept(layout);
        }

        @Override
        public void onStartClose(SwipeLayout layout) {

        }

        @Override
        public void onClose(SwipeLayout layout) {

        }

        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

        }
    }
}
