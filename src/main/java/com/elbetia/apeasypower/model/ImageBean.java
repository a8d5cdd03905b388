/*
 * Holds a response made of an integer code and a DataBean, which carries a list of strings and an
 * int version. The classes only store and return what is set on them, so fields never set stay 0
 * or null.
 */
package com.elbetia.apeasypower.model;

import java.util.List;

public class ImageBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }


    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * setList keeps the caller's list itself, and getList hands back that same list.
         */
        private List<String> list;
        private int version;

        public List<String> getList() {
            return list;
        }

        public void setList(List<String> list) {
            this.list = list;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }
}
