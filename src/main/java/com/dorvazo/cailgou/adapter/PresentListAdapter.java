/*
 * Lists product submissions with status-dependent actions and deletes one through a server call.
 * convert hides the disable-reason layout and both buttons, then shows them by status: 0 shows the
 * reason, 1 and 2 allow delete, and 3 allows edit and delete. Tapping a row opens H5 details
 * except for statuses 0 and 3, and edit opens ProductPresentActivity in edit mode. Delete asks for
 * confirmation, posts the ID to the recall endpoint, and on success removes the matching row from
 * the list.
 */
package com.dorvazo.cailgou.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.bean.PresentListBean;
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack;
import com.dorvazo.cailgou.ui_mg.PresentListActivity;
import com.dorvazo.cailgou.ui_mg.ProductPresentActivity;
import com.dorvazo.cailgou.utils.DialogUtils;
import com.dorvazo.cailgou.utils.OtherUtils;

import java.util.List;

public class PresentListAdapter extends BaseQuickAdapter<PresentListBean.ResultObjectBean.RowsBean, BaseViewHolder> {

    private PresentListActivity context;
    /**
     * Holds the list given to the constructor, which is also passed to the base adapter.
     * recallDelete removes rows from this list.
     */
    private List<PresentListBean.ResultObjectBean.RowsBean> datas;

    public PresentListAdapter(PresentListActivity context, List<PresentListBean.ResultObjectBean.RowsBean> data) {
        super(R.layout.item_product_present_list, data);
        this.context = context;
        this.datas = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, PresentListBean.ResultObjectBean.RowsBean item) {
        LinearLayout parentLayout = (LinearLayout) helper.getView(R.id.itemPresentList_parentLayout);
        ImageView image = (ImageView) helper.getView(R.id.itemPresentList_image);
        TextView name = (TextView) helper.getView(R.id.itemPresentList_name);
        TextView status = (TextView) helper.getView(R.id.itemPresentList_status);
        TextView spec = (TextView) helper.getView(R.id.itemPresentList_spec);
        TextView unit = (TextView) helper.getView(R.id.itemPresentList_unit);
        LinearLayout disableReasonLayout = (LinearLayout) helper.getView(R.id.itemPresentList_disableReasonLayout);
        TextView disableReason = (TextView) helper.getView(R.id.itemPresentList_disableReason);
        TextView editBtn = (TextView) helper.getView(R.id.itemPresentList_editBtn);
        TextView deleteBtn = (TextView) helper.getView(R.id.itemPresentList_deleteBtn);
        // Captured at bind time and passed to the delete callback, which removes the row by its ID.
        final int position = helper.getAdapterPosition();
        Glide.with(context).load(AppConfig.qiUrl(item.getImage()))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.product_image_empty) // 预加载图片
                        .error(R.drawable.product_image_empty)).into(image);
        // The name starts empty, then gets the brand in brackets; for example, brand A and name B
        // give [A]B.
        String productName = "";
        if (context.notEmpty(item.getProName())) {
            productName = item.getProName();
        }
        if (context.notEmpty(item.getProBrandName())) {
            productName = "[" + item.getProBrandName() + "]" + productName;
        }
        name.setText(productName);
        // Each text is set on every bind, and is empty when the value is absent, so recycled views
        // never keep another row's values.
        if (context.notEmpty(item.getProSpec()))
            spec.setText(item.getProSpec());
        else
            spec.setText("");
        if (context.notEmpty(item.getUnitName()))
            unit.setText(item.getUnitName());
        else
            unit.setText("");
        if (context.notEmpty(item.getProRejectReason()))
            disableReason.setText(item.getProRejectReason());
        else
            disableReason.setText("");
        // All three views are hidden first, so the switch only turns on what a status allows. A
        // status outside 0 to 3 shows none of them.
        disableReasonLayout.setVisibility(View.GONE);
        editBtn.setVisibility(View.GONE);
        deleteBtn.setVisibility(View.GONE);
        switch (item.getProStatus()) { // 2-未审核,1-已通过,0-已禁用,3-草稿
            case 0:
                status.setText("已禁用");
                disableReasonLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                status.setText("已通过");
                deleteBtn.setVisibility(View.VISIBLE);
                break;
            case 2:
                status.setText("未审核");
                deleteBtn.setVisibility(View.VISIBLE);
                break;
            case 3:
                status.setText("草稿");
                editBtn.setVisibility(View.VISIBLE);
                deleteBtn.setVisibility(View.VISIBLE);
                break;
        }
        // The status is checked at tap time, on the item bound when this listener was set.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 已禁用和草稿不打开详情
                if (item.getProStatus() != 0 && item.getProStatus() != 3) {
                    OtherUtils.presentDetailsH5(context, context.app.getToken(), item.getProId());
                }
            }
        });
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the submission ID with isEdit true. Only drafts show this button.
                Intent intent = new Intent(context, ProductPresentActivity.class);
                intent.putExtra("presentID", item.getProId());
                intent.putExtra("isEdit", true);
                context.startActivity(intent);
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // left() is the confirm action. right() and min() do nothing here.
                DialogUtils.twoDialog(context, "提示", "确认删除该商品提报？", "确定", "取消", new DialogUtils.ButtomCallBack() {
                    @Override
                    public void left() {
                        // Type 1 requests deletion of this one submission.
                        recallDelete(1, item.getProId(), position);
                    }

                    @Override
                    public void right() {

                    }

                    @Override
                    public void min() {

                    }
                });
            }
        });
    }

    /**
     * 撤回，删除
     *
     * @param type 1 删除
     * @param id   商品提报Id
     */
    private void recallDelete(int type, String id, final int position) {
        // Builds a body of the form {"type":1,"proIds":[id]}, here always with a single ID.
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        array.add(id);
        jsonObject.put("type", type);
        jsonObject.put("proIds", array);
        // The response text is not read. Reaching onSucceed alone triggers the toast and the
        // removal.
        context.httpUtils.post("/centerCore/productMain/recallProSubmit").setPostData(jsonObject.toString()).execute(new HttpUtilsRequestCallBack() {
            @Override
            public void onSucceed(String result) {
                context.toast("操作成功");
                // The row is removed only on success, matched by its ID in the current list.
                // Any other outcome leaves the list unchanged.
                for (int i = 0; i < datas.size(); i++) {
                    if (TextUtils.equals(id, datas.get(i).getProId())) {
                        datas.remove(i);
                        break;
                    }
                }
                // Rebinds every row, because the positions after the removed row shift by one.
                notifyDataSetChanged();
            }
        });
    }
}
