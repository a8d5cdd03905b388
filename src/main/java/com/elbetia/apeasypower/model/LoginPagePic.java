/*
 * Gson model nested as the JSON is: code, then data.list, with each entry holding a path. ListBean
 * has only a getter because Gson sets fields directly. Any level is null when its key is missing,
 * so callers must check getData() and getList() before use.
 */
package com.elbetia.apeasypower.model;

import java.util.List;

/**
 * The login pictures answer: a list of picture paths relative to the picture base address.
 */
public class LoginPagePic {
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
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private String path;

            public String getPath() {
                return path;
            }
        }
    }
}
