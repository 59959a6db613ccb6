/*
 * Holds a response made of a status envelope (result, action, message, detail) and a list of event
 * groups, where each group carries its own id and order plus a list of event records. Data moves
 * only through plain getters and setters, and nothing is computed or validated except in
 * getEventCountTime. Setters store the given list references and getters return them as they are,
 * so editing a returned list edits the bean's own list. No call order is required, and any field
 * never set keeps its Java default: null for objects, zero for numbers.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

public class HomePromotionBean {

    /**
     * Stays 0 until setResult is called, and this class never reads it, so any meaning of its
     * values belongs to callers.
     */
    private int result;
    private String action;
    private String message;
    private String detail;
    /**
     * Null until setResultObject is called, so callers must check for null before iterating; the
     * getter hands back this same list object.
     */
    private List<ResultObjectBean> resultObject;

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

    public List<ResultObjectBean> getResultObject() {
        return resultObject;
    }

    public void setResultObject(List<ResultObjectBean> resultObject) {
        this.resultObject = resultObject;
    }

    /**
     * One event group: an id, a sort position and the events in it. The order value is only stored
     * here; nothing in this class sorts the list by it.
     */
    public static class ResultObjectBean {

        private String eventGroupId;
        private int eventGroupOrder;
        /**
         * Null until set. Each element repeats eventGroupId and eventGroupOrder on its own, and
         * nothing here checks those against this group's fields.
         */
        private List<EventInfosBean> eventInfos;

        public String getEventGroupId() {
            return eventGroupId;
        }

        public void setEventGroupId(String eventGroupId) {
            this.eventGroupId = eventGroupId;
        }

        public int getEventGroupOrder() {
            return eventGroupOrder;
        }

        public void setEventGroupOrder(int eventGroupOrder) {
            this.eventGroupOrder = eventGroupOrder;
        }

        public List<EventInfosBean> getEventInfos() {
            return eventInfos;
        }

        public void setEventInfos(List<EventInfosBean> eventInfos) {
            this.eventInfos = eventInfos;
        }

        /**
         * A single event record, kept as a flat set of fields with no behaviour beyond the boolean
         * view in getEventCountTime.
         */
        public static class EventInfosBean {

            private String id;
            /**
             * These copies of the group id and order are set on their own. Changing the enclosing
             * group's fields does not update them, nor the reverse.
             */
            private String eventGroupId;
            private int eventGroupOrder;
            private int eventOrder;
            private String eventCode;
            private String eventName;
            /**
             * Start, end and now times are held as text, while endEarlyTime, createTime and
             * updateTime below are longs. Callers comparing them must parse the strings first.
             */
            private String startTime;
            private String endTime;
            /**
             * A long, unlike the string start and end times above; it is 0 if never set.
             */
            private long endEarlyTime;
            private int eventType;
            /**
             * Stored as an int but only exposed as a boolean. No accessor returns the raw number.
             */
            private int eventCountTime;
            private String eventDescription;
            /**
             * Declared as Object, so these fields accept a value of any type, and callers must
             * check or cast what the getters return.
             */
            private Object eventMId;
            private String eventShopId;
            private Object eventDptId;
            private int eventShowStatus;
            private int eventStatus;
            private String eventPcImageUrl;
            private String eventAppImageUrl;
            private String eventRule;
            private int eventText;
            private int eventShowType;
            private Object eventIsJpush;
            private int isDelete;
            /**
             * Both timestamps are longs and default to 0 when never set.
             */
            private long createTime;
            private long updateTime;
            private String nowTime;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getEventGroupId() {
                return eventGroupId;
            }

            public void setEventGroupId(String eventGroupId) {
                this.eventGroupId = eventGroupId;
            }

            public int getEventGroupOrder() {
                return eventGroupOrder;
            }

            public void setEventGroupOrder(int eventGroupOrder) {
                this.eventGroupOrder = eventGroupOrder;
            }

            public int getEventOrder() {
                return eventOrder;
            }

            public void setEventOrder(int eventOrder) {
                this.eventOrder = eventOrder;
            }

            public String getEventCode() {
                return eventCode;
            }

            public void setEventCode(String eventCode) {
                this.eventCode = eventCode;
            }

            public String getEventName() {
                return eventName;
            }

            public void setEventName(String eventName) {
                this.eventName = eventName;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public long getEndEarlyTime() {
                return endEarlyTime;
            }

            public void setEndEarlyTime(long endEarlyTime) {
                this.endEarlyTime = endEarlyTime;
            }

            public int getEventType() {
                return eventType;
            }

            public void setEventType(int eventType) {
                this.eventType = eventType;
            }

            /**
             * Returns true only when the stored int is exactly 0. For example, after
             * setEventCountTime(0) it returns true, and after setEventCountTime(5) or
             * setEventCountTime(-1) it returns false. A bean that was never set also gives true,
             * because the int defaults to 0.
             */
            public boolean  getEventCountTime() {
                return eventCountTime == 0;
            }

            /**
             * Takes an int, unlike the boolean getter, so any integer is stored as given and read
             * back only as a zero-or-not test.
             */
            public void setEventCountTime(int eventCountTime) {
                this.eventCountTime = eventCountTime;
            }

            public String getEventDescription() {
                return eventDescription;
            }

            public void setEventDescription(String eventDescription) {
                this.eventDescription = eventDescription;
            }

            /**
             * The same Object typing applies to getEventDptId and getEventIsJpush: the value comes
             * back exactly as stored, with no conversion.
             */
            public Object getEventMId() {
                return eventMId;
            }

            public void setEventMId(Object eventMId) {
                this.eventMId = eventMId;
            }

            public String getEventShopId() {
                return eventShopId;
            }

            public void setEventShopId(String eventShopId) {
                this.eventShopId = eventShopId;
            }

            public Object getEventDptId() {
                return eventDptId;
            }

            public void setEventDptId(Object eventDptId) {
                this.eventDptId = eventDptId;
            }

            public int getEventShowStatus() {
                return eventShowStatus;
            }

            public void setEventShowStatus(int eventShowStatus) {
                this.eventShowStatus = eventShowStatus;
            }

            public int getEventStatus() {
                return eventStatus;
            }

            public void setEventStatus(int eventStatus) {
                this.eventStatus = eventStatus;
            }

            public String getEventPcImageUrl() {
                return eventPcImageUrl;
            }

            public void setEventPcImageUrl(String eventPcImageUrl) {
                this.eventPcImageUrl = eventPcImageUrl;
            }

            public String getEventAppImageUrl() {
                return eventAppImageUrl;
            }

            public void setEventAppImageUrl(String eventAppImageUrl) {
                this.eventAppImageUrl = eventAppImageUrl;
            }

            public String getEventRule() {
                return eventRule;
            }

            public void setEventRule(String eventRule) {
                this.eventRule = eventRule;
            }

            public int getEventText() {
                return eventText;
            }

            public void setEventText(int eventText) {
                this.eventText = eventText;
            }

            public int getEventShowType() {
                return eventShowType;
            }

            public void setEventShowType(int eventShowType) {
                this.eventShowType = eventShowType;
            }

            public Object getEventIsJpush() {
                return eventIsJpush;
            }

            public void setEventIsJpush(Object eventIsJpush) {
                this.eventIsJpush = eventIsJpush;
            }

            public int getIsDelete() {
                return isDelete;
            }

            public void setIsDelete(int isDelete) {
                this.isDelete = isDelete;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public long getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(long updateTime) {
                this.updateTime = updateTime;
            }

            public String getNowTime() {
                return nowTime;
            }

            public void setNowTime(String nowTime) {
                this.nowTime = nowTime;
            }
        }
    }
}
