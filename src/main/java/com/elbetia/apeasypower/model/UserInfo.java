/*
 * Holds an account response as nested plain holders: an int code and a Data object that bundles
 * the role list, the system list and the account details. Data.userInfo is typed AccountInfo, so
 * getData().getUserInfo() never returns this outer UserInfo type. Every class only stores and
 * returns values. Reference fields that are never set stay null and int fields stay 0, so an
 * explicit 0 and a missing value look the same. The accessors copy the underscore spelling of the
 * fields, as in getAd_email_flag.
 */
package com.elbetia.apeasypower.model;

import java.util.List;

public class UserInfo {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }


    public void setCode(int code) {
        this.code = code;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data{
        /**
         * The three members are independent and any of them may be null. setRoleList and
         * setSystemInfo keep the caller's list itself, and the getters hand back that same list.
         */
        private List<RoleInfo> roleList;
        private List<SystemInfo> systemInfo;
        private AccountInfo userInfo;

        public List<RoleInfo> getRoleList() {
            return roleList;
        }

        public void setRoleList(List<RoleInfo> roleList) {
            this.roleList = roleList;
        }

        public List<SystemInfo> getSystemInfo() {
            return systemInfo;
        }

        public void setSystemInfo(List<SystemInfo> systemInfo) {
            this.systemInfo = systemInfo;
        }

        public AccountInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(AccountInfo userInfo) {
            this.userInfo = userInfo;
        }
    }

    public static class AccountInfo{
        /**
         * Stored as an int, unlike the other account fields, which are all strings.
         */
        private int ad_email_flag;
        private String country;
        private String email;
        /**
         * The id is a string, so compare it with equals rather than ==.
         */
        private String id;
        /**
         * SystemInfo also has a module_type, but each class keeps its own copy and nothing links
         * the two.
         */
        private String module_type;
        private String state_code;
        private String time_zone;
        private String username;
        private String zip_postal_code;

        public int getAd_email_flag() {
            return ad_email_flag;
        }

        public void setAd_email_flag(int ad_email_flag) {
            this.ad_email_flag = ad_email_flag;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getModule_type() {
            return module_type;
        }

        public void setModule_type(String module_type) {
            this.module_type = module_type;
        }

        public String getState_code() {
            return state_code;
        }

        public void setState_code(String state_code) {
            this.state_code = state_code;
        }

        public String getTime_zone() {
            return time_zone;
        }

        public void setTime_zone(String time_zone) {
            this.time_zone = time_zone;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getZip_postal_code() {
            return zip_postal_code;
        }

        public void setZip_postal_code(String zip_postal_code) {
            this.zip_postal_code = zip_postal_code;
        }
    }

    public static class SystemInfo{
        /**
         * ecu_flag and system_type are ints that default to 0 when unset; the other fields are
         * strings.
         */
        private int ecu_flag;
        private String module_type;
        /**
         * A string, not a number, so any arithmetic needs parsing, which throws on null or
         * non-numeric text.
         */
        private String stc_power;
        /**
         * Nothing here keeps system_id unique across the list, so a lookup by id must decide which
         * duplicate wins.
         */
        private String system_id;
        private String system_name;
        private int system_type;

        public int getEcu_flag() {
            return ecu_flag;
        }

        public void setEcu_flag(int ecu_flag) {
            this.ecu_flag = ecu_flag;
        }

        public String getModule_type() {
            return module_type;
        }

        public void setModule_type(String module_type) {
            this.module_type = module_type;
        }

        public String getStc_power() {
            return stc_power;
        }

        public void setStc_power(String stc_power) {
            this.stc_power = stc_power;
        }

        public String getSystem_id() {
            return system_id;
        }

        public void setSystem_id(String system_id) {
            this.system_id = system_id;
        }

        public String getSystem_name() {
            return system_name;
        }

        public void setSystem_name(String system_name) {
            this.system_name = system_name;
        }

        public int getSystem_type() {
            return system_type;
        }

        public void setSystem_type(int system_type) {
            this.system_type = system_type;
        }
    }

    /**
     * Mixes string keys (id, role_key, role_name) with int ranks (level, user_grade). A rank that
     * is never set reads as 0.
     */
    public static class RoleInfo{
        private String id;
        private int level;
        private String role_key;
        private String role_name;
        private int user_grade;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getRole_key() {
            return role_key;
        }

        public void setRole_key(String role_key) {
            this.role_key = role_key;
        }

        public String getRole_name() {
            return role_name;
        }

        public void setRole_name(String role_name) {
            this.role_name = role_name;
        }

        public int getUser_grade() {
            return user_grade;
        }

        public void setUser_grade(int user_grade) {
            this.user_grade = user_grade;
        }
    }

}
