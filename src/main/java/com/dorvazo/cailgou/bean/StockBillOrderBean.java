/*
 * Holds a paged order listing as plain mutable state: a top-level int result with action, message
 * and detail strings, and one nested ResultObjectBean. That nested object carries paging integers,
 * a PageindexBean with start and end index strings, and a list of RowsBean order records. No
 * method in any of these types computes, validates or converts anything, so each getter returns
 * exactly what its setter last stored, or the Java default if the setter was never called. A
 * caller reaches an order row through getResultObject(), then getRows(), then one list element.
 * Each of those steps can yield null when that level was never set. The nested classes are static,
 * so each can be built on its own without an enclosing instance.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

/**
 * No field depends on another. Result, action, message, detail and resultObject may each be set or
 * left unset in any combination, and no setter rejects any value.
 */
public class StockBillOrderBean {

  /**
   * This is a primitive int, so an instance that never had setResult called reports 0. A caller
   * cannot tell a default 0 from a 0 that was set.
   */
  private int result;
  private String action;
  private String message;
  private String detail;
  /**
   * This is null until setResultObject runs. A caller walking down to the rows must check it
   * before calling getResultObject().getRows(), or a NullPointerException follows.
   */
  private ResultObjectBean resultObject;

  public int getResult() {
    return result;
  }

  public void setResult(int result) {
    this.result = result;
  }

  public String getAction() {
    return action;
  }

  public void setAction(String action) {
    this.action = action;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getDetail() {
    return detail;
  }

  public void setDetail(String detail) {
    this.detail = detail;
  }

  public ResultObjectBean getResultObject() {
    return resultObject;
  }

  /**
   * The reference itself is stored, so later changes made through that ResultObjectBean are also
   * visible through this bean.
   */
  public void setResultObject(ResultObjectBean resultObject) {
    this.resultObject = resultObject;
  }

  /**
   * The paged part of the record has no link back to the outer bean. The same instance can be
   * attached to several outer beans, and it is then shared between them.
   */
  public static class ResultObjectBean {

    /**
     * This is null until set. Its start and end values are strings kept apart from the int paging
     * fields below, and nothing keeps the two in agreement.
     */
    private PageindexBean pageindex;
    /**
     * All seven paging counters are primitive ints that default to 0, and each is stored
     * independently. For example, setPage(3) on a fresh instance with pageSize 20 still leaves
     * firstResult at 0 until a caller sets it.
     */
    private int total;
    private int pageSize;
    private int page;
    private int records;
    private int startPage;
    private int pagecode;
    private int firstResult;
    /**
     * This is null until setRows is called. A null list and an empty list are different states to
     * any caller that iterates without checking.
     */
    private List<RowsBean> rows;

    public PageindexBean getPageindex() {
      return pageindex;
    }

    public void setPageindex(PageindexBean pageindex) {
      this.pageindex = pageindex;
    }

    public int getTotal() {
      return total;
    }

    public void setTotal(int total) {
      this.total = total;
    }

    public int getPageSize() {
      return pageSize;
    }

    public void setPageSize(int pageSize) {
      this.pageSize = pageSize;
    }

    public int getPage() {
      return page;
    }

    public void setPage(int page) {
      this.page = page;
    }

    public int getRecords() {
      return records;
    }

    public void setRecords(int records) {
      this.records = records;
    }

    public int getStartPage() {
      return startPage;
    }

    public void setStartPage(int startPage) {
      this.startPage = startPage;
    }

    public int getPagecode() {
      return pagecode;
    }

    public void setPagecode(int pagecode) {
      this.pagecode = pagecode;
    }

    public int getFirstResult() {
      return firstResult;
    }

    public void setFirstResult(int firstResult) {
      this.firstResult = firstResult;
    }

    /**
     * The stored list itself is returned, not a copy. Adding or removing elements through the
     * result changes this bean's rows.
     */
    public List<RowsBean> getRows() {
      return rows;
    }

    /**
     * The caller's list is kept by reference. Null is accepted, and later reads then return null.
     */
    public void setRows(List<RowsBean> rows) {
      this.rows = rows;
    }

    /**
     * Both index values stay strings, and nothing here parses them. A caller needing arithmetic
     * must convert them, and a non-numeric value only fails at that conversion.
     */
    public static class PageindexBean {

      private String startindex;
      private String endindex;

      public String getStartindex() {
        return startindex;
      }

      public void setStartindex(String startindex) {
        this.startindex = startindex;
      }

      public String getEndindex() {
        return endindex;
      }

      public void setEndindex(String endindex) {
        this.endindex = endindex;
      }
    }

    /**
     * Fields typed Object accept any value, so code reading them must check the runtime type
     * before casting. The long, double and int fields can never be null and read 0 or 0.0 when
     * never set.
     */
    public static class RowsBean {

      /**
       * No unit or conversion is applied to this long here, and a fresh row reports 0.
       */
      private long createTime;
      private String ordNo;
      /**
       * This flag is typed Object while the other ordIs flags below are int. It cannot be compared
       * with 1 without first checking and casting its type.
       */
      private Object ordIsRetail;
      private String ordBuyerMid;
      private String ordBuyerName;
      /**
       * The phone value is typed Object, unlike the String buyer name above. A caller needing text
       * must check its type, or call toString on a non-null value.
       */
      private Object ordBuyerPhone;
      private String ordAddressId;
      private String ordAddressName;
      private String ordLineId;
      private String ordLineName;
      /**
       * The deliver user name and id are both Object, unlike the String address and line fields
       * above. They may also hold different runtime types from each other.
       */
      private Object ordDeliverUserName;
      private Object ordDeliverUserId;
      /**
       * These are seven separate prices, each a primitive double defaulting to 0.0. None is
       * derived from another, so setting ordOriginPrice or ordRebatePrice leaves ordPrice
       * unchanged.
       */
      private double ordMarketPrice;
      private double ordOriginPrice;
      private double ordEventPrice;
      private double ordRebatePrice;
      private double ordTradePrice;
      private double ordDeliverPrice;
      private double ordPrice;
      /**
       * The status and flag fields are plain ints with no range check. Any int, including a
       * negative one, is stored as given, and an unset one reads 0.
       */
      private int ordIsPayed;
      /**
       * The payment type is Object while the payment method below is String. The two are
       * independent, and setting one leaves the other as it was.
       */
      private Object ordPaymentType;
      private String ordPaymentMethod;
      private int ordStatus;
      private int ordType;
      /**
       * The bean property name follows this spelling exactly, ordIsArrvie, through its accessors.
       * Code that looks properties up by name must use the same spelling.
       */
      private int ordIsArrvie;
      private int ordIsReceive;
      private String ordSellerMid;
      private String ordSellerDptId;
      /**
       * The seller name is Object while the seller shop name is String, so the two cannot be read
       * the same way.
       */
      private Object ordSellerName;
      private String ordSellerShopId;
      private String ordSellerShopName;
      private String ordComment;
      private int ordIsBackType;
      private int ordIsPrint;
      private int ordIsEvent;
      /**
       * This is a primitive long, unlike the ordTime fields below, which are typed Object. It
       * reads 0 when never set, while those read null.
       */
      private long ordTimeStart;
      private String ordTimeStartUserId;
      private String ordTimeStartUserName;
      /**
       * From here on, each stage has a time field and a matching user-id field, all typed Object.
       * Each pair is set independently, so a time can be present with a null user id, or the
       * reverse.
       */
      private Object ordTimeAudit;
      private Object ordTimeAuditUserId;
      private Object ordTimeOut;
      private Object ordTimeOutUserId;
      private Object ordTimeDepart;
      private Object ordTimeDepartUserId;
      private Object ordTimeArrive;
      private Object ordTimeArriveUserId;
      private Object ordTimePay;
      private Object ordTimePayUserId;
      private Object ordTimeReceive;
      /**
       * The accessors follow this field's spelling, ordTimeRecevieUserId, not the ordTimeReceive
       * spelling of its neighbour. Lookups by property name must match that spelling exactly.
       */
      private Object ordTimeRecevieUserId;
      private Object ordTimeFinish;
      private Object ordTimeFinishUserId;
      private Object ordTimeCancel;
      private Object ordTimeCancelUserId;
      /**
       * The id string is separate from ordNo. Nothing here links the two or checks either one for
       * null or emptiness.
       */
      private String id;

      public long getCreateTime() {
        return createTime;
      }

      public void setCreateTime(long createTime) {
        this.createTime = createTime;
      }

      public String getOrdNo() {
        return ordNo;
      }

      public void setOrdNo(String ordNo) {
        this.ordNo = ordNo;
      }

      public Object getOrdIsRetail() {
        return ordIsRetail;
      }

      public void setOrdIsRetail(Object ordIsRetail) {
        this.ordIsRetail = ordIsRetail;
      }

      public String getOrdBuyerMid() {
        return ordBuyerMid;
      }

      public void setOrdBuyerMid(String ordBuyerMid) {
        this.ordBuyerMid = ordBuyerMid;
      }

      public String getOrdBuyerName() {
        return ordBuyerName;
      }

      public void setOrdBuyerName(String ordBuyerName) {
        this.ordBuyerName = ordBuyerName;
      }

      public Object getOrdBuyerPhone() {
        return ordBuyerPhone;
      }

      public void setOrdBuyerPhone(Object ordBuyerPhone) {
        this.ordBuyerPhone = ordBuyerPhone;
      }

      public String getOrdAddressId() {
        return ordAddressId;
      }

      public void setOrdAddressId(String ordAddressId) {
        this.ordAddressId = ordAddressId;
      }

      public String getOrdAddressName() {
        return ordAddressName;
      }

      public void setOrdAddressName(String ordAddressName) {
        this.ordAddressName = ordAddressName;
      }

      public String getOrdLineId() {
        return ordLineId;
      }

      public void setOrdLineId(String ordLineId) {
        this.ordLineId = ordLineId;
      }

      public String getOrdLineName() {
        return ordLineName;
      }

      public void setOrdLineName(String ordLineName) {
        this.ordLineName = ordLineName;
      }

      public Object getOrdDeliverUserName() {
        return ordDeliverUserName;
      }

      public void setOrdDeliverUserName(Object ordDeliverUserName) {
        this.ordDeliverUserName = ordDeliverUserName;
      }

      public Object getOrdDeliverUserId() {
        return ordDeliverUserId;
      }

      public void setOrdDeliverUserId(Object ordDeliverUserId) {
        this.ordDeliverUserId = ordDeliverUserId;
      }

      public double getOrdMarketPrice() {
        return ordMarketPrice;
      }

      public void setOrdMarketPrice(double ordMarketPrice) {
        this.ordMarketPrice = ordMarketPrice;
      }

      public double getOrdOriginPrice() {
        return ordOriginPrice;
      }

      public void setOrdOriginPrice(double ordOriginPrice) {
        this.ordOriginPrice = ordOriginPrice;
      }

      public double getOrdEventPrice() {
        return ordEventPrice;
      }

      public void setOrdEventPrice(double ordEventPrice) {
        this.ordEventPrice = ordEventPrice;
      }

      public double getOrdRebatePrice() {
        return ordRebatePrice;
      }

      public void setOrdRebatePrice(double ordRebatePrice) {
        this.ordRebatePrice = ordRebatePrice;
      }

      public double getOrdTradePrice() {
        return ordTradePrice;
      }

      public void setOrdTradePrice(double ordTradePrice) {
        this.ordTradePrice = ordTradePrice;
      }

      public double getOrdDeliverPrice() {
        return ordDeliverPrice;
      }

      public void setOrdDeliverPrice(double ordDeliverPrice) {
        this.ordDeliverPrice = ordDeliverPrice;
      }

      public double getOrdPrice() {
        return ordPrice;
      }

      public void setOrdPrice(double ordPrice) {
        this.ordPrice = ordPrice;
      }

      public int getOrdIsPayed() {
        return ordIsPayed;
      }

      public void setOrdIsPayed(int ordIsPayed) {
        this.ordIsPayed = ordIsPayed;
      }

      public Object getOrdPaymentType() {
        return ordPaymentType;
      }

      public void setOrdPaymentType(Object ordPaymentType) {
        this.ordPaymentType = ordPaymentType;
      }

      public String getOrdPaymentMethod() {
        return ordPaymentMethod;
      }

      public void setOrdPaymentMethod(String ordPaymentMethod) {
        this.ordPaymentMethod = ordPaymentMethod;
      }

      public int getOrdStatus() {
        return ordStatus;
      }

      public void setOrdStatus(int ordStatus) {
        this.ordStatus = ordStatus;
      }

      public int getOrdType() {
        return ordType;
      }

      public void setOrdType(int ordType) {
        this.ordType = ordType;
      }

      public int getOrdIsArrvie() {
        return ordIsArrvie;
      }

      public void setOrdIsArrvie(int ordIsArrvie) {
        this.ordIsArrvie = ordIsArrvie;
      }

      public int getOrdIsReceive() {
        return ordIsReceive;
      }

      public void setOrdIsReceive(int ordIsReceive) {
        this.ordIsReceive = ordIsReceive;
      }

      public String getOrdSellerMid() {
        return ordSellerMid;
      }

      public void setOrdSellerMid(String ordSellerMid) {
        this.ordSellerMid = ordSellerMid;
      }

      public String getOrdSellerDptId() {
        return ordSellerDptId;
      }

      public void setOrdSellerDptId(String ordSellerDptId) {
        this.ordSellerDptId = ordSellerDptId;
      }

      public Object getOrdSellerName() {
        return ordSellerName;
      }

      public void setOrdSellerName(Object ordSellerName) {
        this.ordSellerName = ordSellerName;
      }

      public String getOrdSellerShopId() {
        return ordSellerShopId;
      }

      public void setOrdSellerShopId(String ordSellerShopId) {
        this.ordSellerShopId = ordSellerShopId;
      }

      public String getOrdSellerShopName() {
        return ordSellerShopName;
      }

      public void setOrdSellerShopName(String ordSellerShopName) {
        this.ordSellerShopName = ordSellerShopName;
      }

      public String getOrdComment() {
        return ordComment;
      }

      public void setOrdComment(String ordComment) {
        this.ordComment = ordComment;
      }

      public int getOrdIsBackType() {
        return ordIsBackType;
      }

      public void setOrdIsBackType(int ordIsBackType) {
        this.ordIsBackType = ordIsBackType;
      }

      public int getOrdIsPrint() {
        return ordIsPrint;
      }

      public void setOrdIsPrint(int ordIsPrint) {
        this.ordIsPrint = ordIsPrint;
      }

      public int getOrdIsEvent() {
        return ordIsEvent;
      }

      public void setOrdIsEvent(int ordIsEvent) {
        this.ordIsEvent = ordIsEvent;
      }

      public long getOrdTimeStart() {
        return ordTimeStart;
      }

      public void setOrdTimeStart(long ordTimeStart) {
        this.ordTimeStart = ordTimeStart;
      }

      public String getOrdTimeStartUserId() {
        return ordTimeStartUserId;
      }

      public void setOrdTimeStartUserId(String ordTimeStartUserId) {
        this.ordTimeStartUserId = ordTimeStartUserId;
      }

      public String getOrdTimeStartUserName() {
        return ordTimeStartUserName;
      }

      public void setOrdTimeStartUserName(String ordTimeStartUserName) {
        this.ordTimeStartUserName = ordTimeStartUserName;
      }

      public Object getOrdTimeAudit() {
        return ordTimeAudit;
      }

      public void setOrdTimeAudit(Object ordTimeAudit) {
        this.ordTimeAudit = ordTimeAudit;
      }

      public Object getOrdTimeAuditUserId() {
        return ordTimeAuditUserId;
      }

      /**
       * As with every Object setter in this row, any value is stored unchanged. A reader gets back
       * the same object with the same runtime type.
       */
      public void setOrdTimeAuditUserId(Object ordTimeAuditUserId) {
        this.ordTimeAuditUserId = ordTimeAuditUserId;
      }

      public Object getOrdTimeOut() {
        return ordTimeOut;
      }

      public void setOrdTimeOut(Object ordTimeOut) {
        this.ordTimeOut = ordTimeOut;
      }

      public Object getOrdTimeOutUserId() {
        return ordTimeOutUserId;
      }

      public void setOrdTimeOutUserId(Object ordTimeOutUserId) {
        this.ordTimeOutUserId = ordTimeOutUserId;
      }

      public Object getOrdTimeDepart() {
        return ordTimeDepart;
      }

      public void setOrdTimeDepart(Object ordTimeDepart) {
        this.ordTimeDepart = ordTimeDepart;
      }

      public Object getOrdTimeDepartUserId() {
        return ordTimeDepartUserId;
      }

      public void setOrdTimeDepartUserId(Object ordTimeDepartUserId) {
        this.ordTimeDepartUserId = ordTimeDepartUserId;
      }

      public Object getOrdTimeArrive() {
        return ordTimeArrive;
      }

      public void setOrdTimeArrive(Object ordTimeArrive) {
        this.ordTimeArrive = ordTimeArrive;
      }

      public Object getOrdTimeArriveUserId() {
        return ordTimeArriveUserId;
      }

      public void setOrdTimeArriveUserId(Object ordTimeArriveUserId) {
        this.ordTimeArriveUserId = ordTimeArriveUserId;
      }

      public Object getOrdTimePay() {
        return ordTimePay;
      }

      public void setOrdTimePay(Object ordTimePay) {
        this.ordTimePay = ordTimePay;
      }

      public Object getOrdTimePayUserId() {
        return ordTimePayUserId;
      }

      public void setOrdTimePayUserId(Object ordTimePayUserId) {
        this.ordTimePayUserId = ordTimePayUserId;
      }

      public Object getOrdTimeReceive() {
        return ordTimeReceive;
      }

      public void setOrdTimeReceive(Object ordTimeReceive) {
        this.ordTimeReceive = ordTimeReceive;
      }

      public Object getOrdTimeRecevieUserId() {
        return ordTimeRecevieUserId;
      }

      public void setOrdTimeRecevieUserId(Object ordTimeRecevieUserId) {
        this.ordTimeRecevieUserId = ordTimeRecevieUserId;
      }

      public Object getOrdTimeFinish() {
        return ordTimeFinish;
      }

      public void setOrdTimeFinish(Object ordTimeFinish) {
        this.ordTimeFinish = ordTimeFinish;
      }

      public Object getOrdTimeFinishUserId() {
        return ordTimeFinishUserId;
      }

      public void setOrdTimeFinishUserId(Object ordTimeFinishUserId) {
        this.ordTimeFinishUserId = ordTimeFinishUserId;
      }

      public Object getOrdTimeCancel() {
        return ordTimeCancel;
      }

      public void setOrdTimeCancel(Object ordTimeCancel) {
        this.ordTimeCancel = ordTimeCancel;
      }

      public Object getOrdTimeCancelUserId() {
        return ordTimeCancelUserId;
      }

      public void setOrdTimeCancelUserId(Object ordTimeCancelUserId) {
        this.ordTimeCancelUserId = ordTimeCancelUserId;
      }

      public String getId() {
        return id;
      }

      public void setId(String id) {
        this.id = id;
      }
    }
  }
}
