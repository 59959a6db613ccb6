/*
 * Shows a merchant the buyers who are chatting with them and marks the buyers with unseen
 * messages. The current user's mid and name are fetched once, and only then does polling start,
 * because each poll sends that mid as Xseller. Each successful poll replaces userList with the
 * server's list, reconciles numBeans against it, and rebinds the adapter, whose rows compare each
 * buyer's message count with numBeans to show a "new" badge. Tapping a row opens
 * ManageChatActivity and records that buyer's current count as seen. Polling stops on back press
 * or destroy.
 */
package com.dorvazo.cailgou.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.app.AppConfig;
import com.dorvazo.cailgou.app.BaseActivity;
import com.dorvazo.cailgou.bean.MerchantUserInfoBean;
import com.dorvazo.cailgou.http.HttpUtilsRequestCallBack;
import com.dorvazo.cailgou.utils.JsonUtils;
import com.dorvazo.cailgou.weight.DrawableCenterTopTextView;
import com.hyy.zxing.util.LogUtils;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ManageChatUserActivity extends BaseActivity {

    /**
     * Both stay empty until getNowUserInfo succeeds, and polling only starts after that, so every
     * poll and every opened chat carries the fetched values.
     */
    private String userID = "", userName = "";
    /**
     * One entry per buyer, shop id and group id triple in the latest list, holding the message
     * count the merchant last saw for it.
     */
    private List<ChatUserNumBean> numBeans = new ArrayList<>();
    /**
     * Replaced as a whole on each successful poll and handed to the adapter, so a clicked position
     * indexes the same list the rows were bound from.
     */
    private List<MessageUserBean> userList = new ArrayList<>();

    private RecyclerView userRecycler;
    private DrawableCenterTopTextView emptyView;
    private ImageView include_back;
    private TextView include_title;

    private ChatUserAdapter userAdapter;
    /**
     * Stays null until the user info request succeeds and polling begins.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_chat_user);
        setStatusBarColor(this);
        initView();

    }

    private void initView() {
        userRecycler = findViewById(R.id.manageChat_userRecycler);
        emptyView = findViewById(R.id.manageChat_emptyView);

        include_back = findViewById(R.id.include_back);
        include_title = findViewById(R.id.include_title);

        include_title.setText("在线接单");
        include_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getUserData();

    }

    /**
     * Kicks off the whole flow: polling is started from the success callback, so if this request
     * fails, nothing is ever polled and the empty view stays as laid out.
     */
    private void getUserData() {
        httpUtils.post("/base/user/getNowUserInfo").execute(new HttpUtilsRequestCallBack() {
            @Override
            public void onSucceed(String data) {
                MerchantUserInfoBean userInfoBean = JsonUtils.parseJson(data, MerchantUserInfoBean.class);
                userID = userInfoBean.getResultObject().getMid();
                userName = userInfoBean.getResultObject().getUserName();
                startPolling();
            }
        });
    }

    // Polls the buyer list every 2 seconds and keeps numBeans in sync with it
    private void startPolling() {
        // The first tick comes one second after subscribing and each later one two seconds apart;
        // ticks run on the io scheduler and each one fires its own request.
        disposable = Observable
                .interval(1, 2, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        EasyHttp.get(AppConfig.BASE_NET_URL + "/selectuserlist")
                                .params("Xseller", userID)
                                .headers("sessionID", app.getToken())
                                .execute(new SimpleCallBack<String>() {
                                    @Override
                                    public void onError(ApiException e) {
                                        // A failed poll leaves the current rows and numBeans
                                        // untouched; the empty view is shown only when nothing has
                                        // been loaded.
                                        if (isEmpty(userList)) {
                                            emptyView.setVisibility(View.VISIBLE);
                                        }
                                        // A failed request is skipped; the next tick polls again.
                                    }

                                    @Override
                                    public void onSuccess(String s) {
                                        LogUtils.i("***************轮询用户：" + s);
                                        userList = JSON.parseArray(s, MessageUserBean.class);

                                        if (isEmpty(userList)) {
                                            emptyView.setVisibility(View.VISIBLE);
                                            // Clearing the tracking means buyers who come back
                                            // later start again at a seen count of 0.
                                            numBeans = new ArrayList<>();
                                        } else {
                                            emptyView.setVisibility(View.GONE);

                                            // Add an entry for every user not tracked yet
                                            for (int i = 0; i < userList.size(); i++) {
                                                // A match needs user, shop id and group id all
                                                // equal, so one buyer in two shops or groups gets
                                                // two separate entries.
                                                boolean isExist = false;
                                                for (int j = 0; j < numBeans.size(); j++) {
                                                    if (userList.get(i).getUser().equals(numBeans.get(j).getUserID())
                                                            && userList.get(i).getShopid().equals(numBeans.get(j).getShopID())
                                                            && userList.get(i).getGroupid().equals(numBeans.get(j).getGroupID())) {
                                                        isExist = true;
                                                        break;
                                                    }
                                                }
                                                if (!isExist) {
                                                    // messageNum starts at 0, so a new buyer with a
                                                    // count of, say, 3 shows the badge until their row
                                                    // is tapped; a count of 0 shows none.
                                                    ChatUserNumBean bean = new ChatUserNumBean();
                                                    bean.setShopID(userList.get(i).getShopid());
                                                    bean.setUserID(userList.get(i).getUser());
                                                    bean.setGroupID(userList.get(i).getGroupid());
                                                    numBeans.add(bean);
                                                }
                                            }

                                            // Drop entries whose user is no longer in the list
                                            if (notEmpty(numBeans) && userList.size() != numBeans.size()) {
                                                // Walking backwards means remove(i) only shifts
                                                // entries that have already been checked.
                                                for (int i = numBeans.size() - 1; i >= 0; i--) {
                                                    boolean isExist = false;
                                                    for (int j = 0; j < userList.size(); j++) {
                                                        if (userList.get(j).getUser().equals(numBeans.get(i).getUserID())
                                                                && userList.get(j).getShopid().equals(numBeans.get(i).getShopID())
                                                                && userList.get(j).getGroupid().equals(numBeans.get(i).getGroupID())) {
                                                            isExist = true;
                                                            break;
                                                        }
                                                    }
                                                    if (!isExist) {
                                                        numBeans.remove(i);
                                                    }
                                                }
                                            }

                                        }
                                        // Runs for an empty list too, so rows from the previous
                                        // poll are cleared.
                                        setUserAdapter();
                                    }
                                });

                    }
                });
    }

    /**
     * The guard makes repeated calls harmless (back press and onDestroy both call this) and covers
     * the case where polling never started.
     */
    private void stopPolling() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * On the first call, this builds the adapter, layout manager and click listener once; every
     * later call just hands the adapter the freshly parsed list.
     */
    private void setUserAdapter() {
        if (userAdapter == null) {
            userAdapter = new ChatUserAdapter(userList);
            userRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            userRecycler.setAdapter(userAdapter);

            userAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    Intent intent = new Intent(context, ManageChatActivity.class);
                    intent.putExtra("sellerID", userID);
                    intent.putExtra("sellerName", userName);
                    // Reads userList at click time, which is the list last passed to setList, so
                    // the position matches the tapped row.
                    intent.putExtra("buyerID", userList.get(position).getUser());
                    intent.putExtra("buyerName", userList.get(position).getName());
                    intent.putExtra("shopID", userList.get(position).getShopid());
                    intent.putExtra("shopName", userList.get(position).getShopname());
                    intent.putExtra("groupID", userList.get(position).getGroupid());
                    intent.putExtra("groupName", userList.get(position).getGroupname());
                    startActivity(intent);

                    // Mark the user's current messages as seen
                    for (int i = 0; i < numBeans.size(); i++) {
                        if (userList.get(position).getUser().equals(numBeans.get(i).getUserID())
                                && userList.get(position).getShopid().equals(numBeans.get(i).getShopID())
                                && userList.get(position).getGroupid().equals(numBeans.get(i).getGroupID())) {
                            numBeans.get(i).setMessageNum(userList.get(position).getNums());
                            break;
                        }
                    }
                    // Handing the list back makes the adapter rebind, so convert runs again and
                    // the tapped row loses its badge right away instead of on the next poll.
                    userAdapter.setList(userList);
                }
            });
        } else {
            userAdapter.setList(userList);
        }

    }

    /**
     * Tracking record for one buyer, shop and group triple; messageNum is the count last seen, 0
     * until the row is tapped.
     */
    class ChatUserNumBean {
        private String userID, shopID, groupID;
        private int messageNum;

        public String getUserID() {
            return userID;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }

        public String getShopID() {
            return shopID;
        }

        public void setShopID(String shopID) {
            this.shopID = shopID;
        }

        public String getGroupID() {
            return groupID;
        }

        public void setGroupID(String groupID) {
            this.groupID = groupID;
        }

        public int getMessageNum() {
            return messageNum;
        }

        public void setMessageNum(int messageNum) {
            this.messageNum = messageNum;
        }
    }

    /**
     * Binds each MessageUserBean to item_chat_user and reads numBeans of the enclosing activity to
     * decide the badge.
     */
    private class ChatUserAdapter extends BaseQuickAdapter<MessageUserBean, BaseViewHolder> {
        public ChatUserAdapter(List<MessageUserBean> data) {
            super(R.layout.item_chat_user, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, MessageUserBean bean) {
            holder.setText(R.id.itemManageChatUser_userName, bean.getName())
                    .setText(R.id.itemManageChatUser_levelName, bean.getGroupname())
                    .setText(R.id.itemManageChatUser_shopName, bean.getShopname());
            // Hidden first on every bind because holders are reused; otherwise a row could keep
            // the badge of the buyer it showed before.
            holder.setGone(R.id.itemManageChatUser_new, true);
            // Show the "new" badge when the message count changed since last seen
            for (int i = 0; i < numBeans.size(); i++) {
                // A badge appears only for a tracked triple whose count differs from the seen
                // count; an untracked buyer shows none.
                if (bean.getUser().equals(numBeans.get(i).getUserID())
                        && bean.getShopid().equals(numBeans.get(i).getShopID())
                        && bean.getGroupid().equals(numBeans.get(i).getGroupID())
                        && bean.getNums() != numBeans.get(i).getMessageNum()) {
                    holder.setGone(R.id.itemManageChatUser_new, false);
                    break;
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the interval so no further requests or view updates follow the activity's
        // destruction.
        stopPolling();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops polling as soon as the user backs out; the later onDestroy call then finds it
        // already disposed.
        stopPolling();
    }

}
