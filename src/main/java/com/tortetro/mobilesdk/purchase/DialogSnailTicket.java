/*
 * Lets the user pick which vouchers from SnailTicketCache to spend on a SnailBuy, in an expandable
 * list. Each group is a TicketGeneral and its children are TicketDetail entries. Group and child
 * clicks change selection on those objects and keep type "3" apart from types "0", "1" and "2".
 * They then refresh the adapter and the buy label. The buy button routes to a top-up, to
 * DialogSnailSms or straight to GameSDKServerUtil.buy, and cancel reports -2002 to
 * MiscCallbackListener. An optional copy button posts the order as JSON through
 * CoolPlayServerUtil.
 */
package com.tortetro.mobilesdk.purchase;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tortetro.mobilesdk.util.GameSDKServerUtil;
import com.tortetro.sdkcore.aas.logic.CoolPlayServerUtil;
import com.tortetro.sdkcore.aas.logic.SdkServerUtil;
import com.tortetro.sdkcore.entry.SnailBuy;
import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.open.MiscCallbackListener;
import com.tortetro.sdkcore.util.LogUtil;
import com.tortetro.sdkcore.util.PhoneUtil;
import com.tortetro.sdkcore.util.SnailUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogSnailTicket extends Dialog {

  final String TAG = "DialogSnailTicket";
  private ExpandableListView coupon_list;
  /**
   * Assigned only by the TicketAdapter constructor, so it stays null until initViews builds the
   * adapter; every click handler indexes it by group position.
   */
  private List<TicketGeneral> tickets;
  private Button buy;
  /**
   * The product price cast to int, used only for the tip text.
   */
  private int price;
  private SnailTicketCache ticketCache;
  private TicketAdapter adapter;
  /**
   * Holds the tongbu constructor flag; when true, the buy button may lead to a charge flow and
   * checkBuyText switches its label.
   */
  private boolean isTongbu;
  private ImageButton tvCopy;
  private Activity activity;
  private SnailBuy buyInfo;

  public DialogSnailTicket(Activity activity,SnailBuy buyInfo,boolean tongbu) {
    super(activity, SnailUtil.getResId(activity, "SnailBuyActivity","style"));

    Display display = activity.getWindowManager().getDefaultDisplay();
    WindowManager.LayoutParams lp = this.getWindow().getAttributes();


    Point point = new Point();
    display.getSize(point);
    // Same sizing rule as the SMS dialog: 60% by 83% in landscape, 90% by 50% in portrait.
    if(point.x > point.y){
      lp.width = (int)(point.x * ((float) 0.6));
      lp.height = (int)(point.y * ((float) 0.83));
    }
    else{
      lp.width = (int)(point.x * ((float) 0.9));
      lp.height = (int)(point.y * ((float) 0.5));
    }

    LogUtil.d("TAG","DialogSnailTicket width is "+lp.width +"height is "+lp.height);

    this.getWindow().setAttributes(lp);

    this.setContentView(SnailUtil.getLayoutId(activity,"snail_buy_dialog"));

    this.activity = activity;
    this.buyInfo = buyInfo;
    this.isTongbu = tongbu;
    ticketCache = SnailTicketCache.getInstance();
    // With cancelling off, the back key and outside touches do not close the dialog, so leaving
    // goes through the cancel button and its -2002 report.
    setCancelable(false);

    initViews();
  }

  private void initViews() {
    tvCopy = (ImageButton) this.findViewById(SnailUtil.getResId(getContext(), "copy_order", "id"));
    // The copy button may be absent from the inflated layout, so it is wired only when found.
    if(tvCopy != null){
      tvCopy.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // Disabled while the request runs; success keeps it disabled so an order is copied once,
          // and every other code enables it again.
          tvCopy.setEnabled(false);
          CoolPlayServerUtil server = CoolPlayServerUtil.getInstance();
          try {
            // The price is cast to int, dropping any fractional part, the same value getOrderStr
            // puts in iOrderMoney.
            server.sendOrder((int) buyInfo.getProductPrice(), buyInfo.getSerial(), getOrderStr(),new CoolPlayServerUtil.CopyOrderListener() {

              @Override
              public void result(int errorCode) {
                switch (errorCode) {
                  case 0:
                    tvCopy.setEnabled(false);
                    SnailUtil.showToast("您的订单已复制！");
                    break;

                  case -1:
                    tvCopy.setEnabled(true);
                    SnailUtil.showToast("当前订单不在活动范围内！");
                    break;

                  case -2:
                    tvCopy.setEnabled(true);
                    SnailUtil.showToast("无法连接服务器");
                    break;

                  case -3:
                    tvCopy.setEnabled(true);
                    SnailUtil.showToast("没有优惠！");
                    break;

                  default:
                    tvCopy.setEnabled(true);
                    SnailUtil.showToast("Server ErrorCode：" + errorCode);
                }
              }
            });
          } catch (JSONException e) {
            LogUtil.e("TAG", e.getMessage(), e);
            // A failure to build the JSON shows the same message as result code -3.
            SnailUtil.showToast("没有优惠！");
          }
        }
      });
    }

    buy = (Button) this.findViewById(SnailUtil.getResId(getContext(), "buy_buy", "id"));
    price = (int) buyInfo.getProductPrice();
    TextView tipText = (TextView) findViewById(SnailUtil.getResId(getContext(), "buy_tip", "id"));
    tipText.setText(String.format("您确定花费%s兔兔券来购买此商品?", price));

    coupon_list = (ExpandableListView) findViewById(SnailUtil.getResId(getContext(), "snail_ticket_list", "id"));

    // Building the adapter loads tickets from the cache, which the listeners below and
    // checkBuyText depend on.
    adapter = new TicketAdapter();
    coupon_list.setAdapter(adapter);
    // The default arrow is removed; each group row shows its own checkbox instead.
    coupon_list.setGroupIndicator(null);
    coupon_list.setCacheColorHint(0);
    coupon_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

      @Override
      public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        LogUtil.d("TAG", "setOnGroupClickListener" + groupPosition);
        TicketGeneral ticket = tickets.get(groupPosition);
        // A group click flips its selection through setSecWithChild. Only a newly selected ticket
        // triggers the type exclusion and a redraw; deselection is drawn when the list handles the
        // click itself.
        boolean addSecOp = !ticket.isSelected();
        ticket.setSecWithChild(addSecOp);
        if (ticket.isSelected()) {
          updateTicketsSec(ticket.getCType());
          adapter.notifyDataSetChanged();
        }
        checkBuyText();
        // Returning false lets the list run its default expand or collapse, and an expand then
        // calls setExpend.
        return false;
      }
    });
    coupon_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

      @Override
      public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
          int childPosition, long id) {
        LogUtil.d("TAG", "setOnChildClickListener" + groupPosition + " : " + childPosition);
        // Child clicks change selection only for groups with several children; see selectedData.
        selectedData(groupPosition, childPosition);
        checkBuyText();
        return false;
      }
    });
    coupon_list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

      @Override
      public void onGroupExpand(int groupPosition) {
        setExpend();
      }
    });
    buy.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // In tongbu mode, a price the cache says needs charging closes the dialog and opens the
        // pay SDK with the amount from getChargeAmount. Every other case goes to startPay.
        if (isTongbu) {
          if (ticketCache.isNeedCharge((int) buyInfo.getProductPrice())) {
            DialogSnailTicket.this.dismiss();
            GameSDKServerUtil.goToPaySDK(activity, "",
                ticketCache.getChargeAmount((int) buyInfo.getProductPrice()));

          } else {
            startPay();
          }
        } else {
          startPay();
        }
      }
    });
    Button btnCancel = (Button) this.findViewById(SnailUtil.getResId(activity, "buy_cancel", "id"));
    btnCancel.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        DialogSnailTicket.this.dismiss();
        // Cancelling closes the dialog and ends the pay process with -2002.
        MiscCallbackListener.finishPayProcess(-2002);
      }
    });
    // Sets the first label once all views exist, since the buy button is only found above.
    checkBuyText();
  }

  /**
   * Brings expansion in line with selection for every non-balance group: selected groups are
   * expanded and unselected ones collapsed, while balance tickets keep the expansion the user gave
   * them. A call is made only when the state differs, which also ends re-entry, because
   * expandGroup fires the expand listener and therefore this method again.
   */
  private void setExpend() {
    for (int i = 0; i < coupon_list.getExpandableListAdapter().getGroupCount(); i++) {
      TicketGeneral ticket = (TicketGeneral) coupon_list.getExpandableListAdapter().getGroup(i);
      if (!ticket.isBalanceTicket()) {
        boolean expend = coupon_list.isGroupExpanded(i);
        if (expend != ticket.isSelected()) {
          if (ticket.isSelected()) {
            coupon_list.expandGroup(i);
          } else {
            coupon_list.collapseGroup(i);
          }
        }
      }
    }
  }

  /**
   * Keeps type "3" apart from types "0", "1" and "2". Selecting any of "0", "1" or "2" clears
   * every selected "3", and selecting "3" clears every "0", "1" or "2". Tickets of the same type
   * are never touched, and an empty type or any other type changes nothing. For example, choosing
   * a "3" while a "1" and another "3" are selected clears only the "1".
   */
  private void updateTicketsSec(String cType) {
    if ("".equals(cType)) {
      return;
    } else {
      for (TicketGeneral ticket : tickets) {
        if (ticket.getCType().equals(cType)) {
          continue;
        } else {
          if ("2".equals(cType) || "0".equals(cType) || "1".equals(cType)) {
            if ("3".equals(ticket.getCType())) {
              ticket.setSecWithChild(false);
            } else {
              continue;
            }
          } else if ("3".equals(cType)) {
            if ("2".equals(ticket.getCType()) || "0".equals(ticket.getCType())
                || "1".equals(ticket.getCType())) {
              ticket.setSecWithChild(false);
            } else {
              continue;
            }
          }
        }
      }
    }
  }

  /**
   * Groups with one child or none ignore child clicks. setChildSec reports whether anything
   * changed, and only then is the list redrawn.
   */
  private void selectedData(int groupPosition, int childPosition) {
    TicketGeneral ticket = tickets.get(groupPosition);
    if (ticket.getChildSize() > 1) {
      boolean refresh = ticket.setChildSec(childPosition);
      if (refresh) {
        adapter.notifyDataSetChanged();
      }
    }
  }

  /**
   * If the cache needs SMS and no phone number is stored, a toast is shown and the dialog stays
   * open. If the cache needs SMS and a number exists, DialogSnailSms takes over. Otherwise payment
   * starts at once with an empty SMS code.
   */
  private void startPay() {
    if (ticketCache.needSms()) {
      if (TextUtils.isEmpty(ticketCache.getTel())) {
        SnailUtil.showToast("当前账号没有绑定手机，无法使用需要短信验证的点券！");
        return;
      } else {
        this.dismiss();
        new DialogSnailSms(activity, isTongbu, buyInfo).show();
      }
    } else {

      DialogSnailTicket.this.dismiss();
      String tickets = ticketCache.getSecTickets();
      String iVoucherId = ticketCache.getIVoucherId();
      LogUtil.d("TAG", tickets);
      GameSDKServerUtil.buy(activity, isTongbu, buyInfo, tickets, "", iVoucherId);
    }
  }

  /**
   * Only tongbu mode relabels the button, choosing charge or pay text from isNeedCharge for the
   * current price; otherwise the layout's label stays.
   */
  private void checkBuyText() {

    if (isTongbu) {
      if (ticketCache.isNeedCharge((int) buyInfo.getProductPrice())) {
        buy.setText("确认充值");
      } else {
        buy.setText("确认支付");
      }
    }
  }

  /**
   * Caches a row's checkbox and is stored as that row view's tag, so recycled rows skip
   * findViewById.
   */
  class Holder {

    CheckBox checkBox;
  }

  /**
   * Ids are plain positions and hasStableIds is false, so the list does not track rows across data
   * changes.
   */
  public class TicketAdapter extends BaseExpandableListAdapter {

    public TicketAdapter() {
      tickets = ticketCache.getAllTickets();
    }

    @Override
    public int getGroupCount() {
      return tickets.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
      TicketGeneral ticketGeneral = tickets.get(groupPosition);
      return ticketGeneral.getChildSize();
    }

    @Override
    public Object getGroup(int groupPosition) {
      return tickets.get(groupPosition);
    }

    public String getGroupTitle(int groupPosition) {
      return tickets.get(groupPosition).getVoucherName();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
      return tickets.get(groupPosition).getChild(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
      return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
      return childPosition;
    }

    @Override
    public boolean hasStableIds() {
      return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
        ViewGroup parent) {
      Holder holder = null;
      if (convertView == null) {
        holder = new Holder();
        convertView = LayoutInflater.from(activity)
            .inflate(
                SnailUtil.getLayoutId(activity, "snail_ticket_item"),
                null);
        holder.checkBox = (CheckBox) convertView.findViewById(SnailUtil.getResId(activity,
            "coupon_checkbox", "id"));
        holder.checkBox.setTag(groupPosition);
        convertView.setTag(holder);
      } else {
        holder = (Holder) convertView.getTag();
      }
      TicketGeneral ticket = tickets.get(groupPosition);
      String type = ticket.getCType();
      CheckBox checkBox = holder.checkBox;

      checkBox.setChecked(ticket.isSelected());

      String name = ticket.getVoucherName();

      // Types other than "2" and "3" show the balance and, when needed, an SMS note; "2" and "3"
      // show only the name.
      if (!"2".equals(type) && !"3".equals(type)) {

        String sms = ticket.isNeedSms() ? "使用%s(余额:%s元,需短信验证)" : "使用%s(余额:%s元)";
        checkBox.setText(String.format(sms, name, ticket.getBalance()));

      } else {
        checkBox.setText(String.format("使用%s", name));
      }

      return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
        View convertView, ViewGroup parent) {
      Holder holder = null;
      if (convertView == null) {
        holder = new Holder();
        convertView = LayoutInflater.from(activity)
            .inflate(
                SnailUtil.getLayoutId(activity, "snail_coupon_item"),
                null);
        holder.checkBox = (CheckBox) convertView.findViewById(SnailUtil.getResId(activity,
            "coupon_checkbox", "id"));
        holder.checkBox.setTag(childPosition);
        convertView.setTag(holder);
      } else {
        holder = (Holder) convertView.getTag();
      }
      // Child rows take their checked state from the TicketDetail's isSelected flag.
      TicketDetail detail = (TicketDetail) getChild(groupPosition, childPosition);
      String name = detail.getSVoucherName();
      CheckBox box = holder.checkBox;
      box.setText(name);
      box.setChecked(detail.isSelected());
      return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
      return true;
    }
  }

  /**
   * Builds the order JSON for the copy request from the purchase, the stored user id, the session
   * and device identifiers; several fields are fixed strings or zeros.
   */
  private String getOrderStr() throws JSONException {
    JSONObject jo = new JSONObject();
    jo.put("nUserId", new SharedReader().getUid());
    jo.put("cOrderNum", buyInfo.getSerial());
    jo.put("cImei", SnailUtil.getCIMEI(activity));
    jo.put("iMerchantId", "1");
    jo.put("nAppId", SnailData.getInstance().getAppId());
    jo.put("sAppName", "2");
    jo.put("iGoodId", buyInfo.getProductId());
    jo.put("sGoodName", buyInfo.getProductName());
    jo.put("iGoodNum", buyInfo.getCount());
    jo.put("iOriginalMoney", "0");
    // Truncated to int like the price passed to sendOrder, so both carry the same amount.
    jo.put("iOrderMoney", (int) buyInfo.getProductPrice());
    jo.put("sOrderDesc", buyInfo.getPayDescription());
    jo.put("cTest", "0");
    jo.put("cIdentity", SnailData.getInstance().getSessionId());
    jo.put("cClientVersion", SnailUtil.getAppVersion(activity));
    jo.put("cOs", "0");
    jo.put("cDevice", PhoneUtil.getMobileUUID(activity));
    jo.put("cMac", PhoneUtil.getMacAddress(activity));
    jo.put("deductType", 0);
    // the app channel is only sent when one is set
    String cAppChannel = SdkServerUtil.getAppChannel(activity);
    if (!TextUtils.isEmpty(cAppChannel)) {
      jo.put("cAppChannel", cAppChannel);
    }
    jo.put("cChannel", SdkServerUtil.getChannel());

    return jo.toString();
  }
}
