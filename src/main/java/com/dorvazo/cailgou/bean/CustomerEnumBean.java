/*
 * Holds four option lists under one resultObject wrapper, one list each for customer type, level,
 * source and state, with each entry pairing a name with a value. The four entry classes have the
 * same two String fields but are separate types, so a list of one kind cannot be assigned where
 * another is expected without copying the entries. All lists start null and are stored and
 * returned by reference.
 */
package com.dorvazo.cailgou.bean;

import java.util.List;

/**
 * Customer type, level, source and state options as name/value pairs.
 */
public class CustomerEnumBean {

    /**
     * Null until set; the lists are reached only through it.
     */
    private ResultObjectBean resultObject;

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(ResultObjectBean resultObject) {
        this.resultObject = resultObject;
    }

    public static class ResultObjectBean {

        /**
         * Each list keeps the order and any duplicates of the entries it was given; nothing here
         * sorts them or checks that values are unique.
         */
        private List<ClientTypeBean> clientType;
        private List<ClientLevelBean> clientLevel;
        private List<ClientSourceBean> clientSource;
        private List<ClientConditionBean> clientCondition;

        public List<ClientTypeBean> getClientType() {
            return clientType;
        }

        public void setClientType(List<ClientTypeBean> clientType) {
            this.clientType = clientType;
        }

        public List<ClientLevelBean> getClientLevel() {
            return clientLevel;
        }

        public void setClientLevel(List<ClientLevelBean> clientLevel) {
            this.clientLevel = clientLevel;
        }

        public List<ClientSourceBean> getClientSource() {
            return clientSource;
        }

        public void setClientSource(List<ClientSourceBean> clientSource) {
            this.clientSource = clientSource;
        }

        public List<ClientConditionBean> getClientCondition() {
            return clientCondition;
        }

        public void setClientCondition(List<ClientConditionBean> clientCondition) {
            this.clientCondition = clientCondition;
        }

        /**
         * A name with its value, both plain Strings, so a value is kept exactly as the text set,
         * with no parsing.
         */
        public static class ClientTypeBean {

            private String name;
            private String value;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }

        /**
         * Same shape as ClientTypeBean, kept as its own type so the level list stays typed
         * separately.
         */
        public static class ClientLevelBean {

            private String name;
            private String value;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }

        public static class ClientSourceBean {

            private String name;
            private String value;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }

        public static class ClientConditionBean {

            private String name;
            private String value;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
