/*
 * Holds an upgrade-status response: an int code and a DataBean that splits its entries into
 * NeedUpgradeBean and UpgradingBean. NeedUpgradeBean carries EzBean records, each pairing a
 * deviceId string with a currentVersion and a newVersion string. UpgradingBean carries a plain
 * list of strings. The classes only store and return values; nothing here checks the code or
 * compares versions.
 */
package com.elbetia.apeasypower.model;

import java.util.List;

public class UpgradeInfo {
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
         * Either part stays null if it is never set, so callers must test getNeedUpgrade and
         * getUpgrading before reading their lists.
         */
        private NeedUpgradeBean needUpgrade;
        private UpgradingBean upgrading;

        public NeedUpgradeBean getNeedUpgrade() {
            return needUpgrade;
        }

        public void setNeedUpgrade(NeedUpgradeBean needUpgrade) {
            this.needUpgrade = needUpgrade;
        }

        public UpgradingBean getUpgrading() {
            return upgrading;
        }

        public void setUpgrading(UpgradingBean upgrading) {
            this.upgrading = upgrading;
        }

        public static class NeedUpgradeBean {
            private List<EzBean> ez;

            public List<EzBean> getEz() {
                return ez;
            }

            public void setEz(List<EzBean> ez) {
                this.ez = ez;
            }

            public static class EzBean {
                /**
                 * Versions are strings, so ordering them needs parsing; a plain compareTo puts
                 * "1.10" before "1.9" because '1' sorts below '9'.
                 */
                private String currentVersion;
                private String deviceId;
                private String newVersion;

                public String getCurrentVersion() {
                    return currentVersion;
                }

                public void setCurrentVersion(String currentVersion) {
                    this.currentVersion = currentVersion;
                }

                public String getDeviceId() {
                    return deviceId;
                }

                public void setDeviceId(String deviceId) {
                    this.deviceId = deviceId;
                }

                public String getNewVersion() {
                    return newVersion;
                }

                public void setNewVersion(String newVersion) {
                    this.newVersion = newVersion;
                }
            }
        }

        public static class UpgradingBean {
            /**
             * Same field name as NeedUpgradeBean's list, but it holds bare strings rather than
             * EzBean records, so the two lists cannot be read the same way.
             */
            private List<String> ez;

            public List<String> getEz() {
                return ez;
            }

            public void setEz(List<String> ez) {
                this.ez = ez;
            }
        }
    }
}
