/*
 * Read-only Gson model of the message list: code, then data.list, and for each message its type,
 * online date, texts and version fields, all set by reflection since there are no setters. Missing
 * strings stay null and missing numbers 0, so callers must handle a message that carries only some
 * fields.
 */
package com.elbetia.apeasypower.model;

import java.util.List;

/**
 * The message list answer. Types 6 and 7 announce an app upgrade (detail, newVersion); other types
 * are notices (description as title, detail as content). A message is due from its online date.
 */
public class MessageInfo {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /**
             * A missing type reads as 0 and so counts as a notice, not an upgrade.
             */
            private int type;
            /**
             * Kept as the server's text; callers parse it and compare it with the current time to
             * decide whether the message is due.
             */
            private String onlineDatetime;
            private String description;
            private String detail;
            private String newVersion;
            private String versionId;

            public int getType() {
                return type;
            }

            public String getOnlineDatetime() {
                return onlineDatetime;
            }

            public String getDescription() {
                return description;
            }

            public String getDetail() {
                return detail;
            }

            public String getNewVersion() {
                return newVersion;
            }

            public String getVersionId() {
                return versionId;
            }
        }
    }
}
