/*
 * Read-only model of a login answer: an int code and msg beside a LoginResultBean that bundles
 * token, productKey, secret and qrcode strings with nested user, role, virtual-user and privilege
 * beans. Nothing in these classes writes a field, so every value keeps its Java default (0 or
 * null) unless filled from outside, for example by a reflective JSON parser. A caller reads
 * getData() first and checks it, then each nested bean, for null before going deeper.
 */
package com.v2.clhttpclient.api.model;

import java.util.ArrayList;

public class LoginResult {
    private int code;
    private String msg;
    /**
     * Null when the answer carried no data, the case to check before reading any token or nested
     * bean.
     */
    private LoginResultBean data;

    public int getCode() {
        return code;
    }

    public LoginResultBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Each nested bean is its own object, and any one of them may be null while the others are
     * filled.
     */
    public static class LoginResultBean {
        private String token;
        private String productKey;
        private String secret;
        private String qrcode;
        private UserInfoBean userInfo;
        private RoleInfoBean roleInfo;
        private VirtualUserBean virtualUser;
        private ArrayList<PrivListBean> privList;

        /**
         * Returns the stored ArrayList itself, so a caller that adds or removes entries changes
         * the list this bean holds.
         */
        public ArrayList<PrivListBean> getPrivList() {
            return privList;
        }

        public String getProductKey() {
            return productKey;
        }

        public String getQrcode() {
            return qrcode;
        }

        public RoleInfoBean getRoleInfo() {
            return roleInfo;
        }

        public String getSecret() {
            return secret;
        }

        public String getToken() {
            return token;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public VirtualUserBean getVirtualUser() {
            return virtualUser;
        }

        /**
         * One privilege entry as three plain strings; nothing here checks or parses code or type.
         */
        public static class PrivListBean {
            private String code;
            private String name;
            private String type;

            public String getCode() {
                return code;
            }

            public String getName() {
                return name;
            }

            public String getType() {
                return type;
            }
        }

        public static class RoleInfoBean {
            private String name;
            /**
             * An int defaulting to 0, so a level of 0 cannot be told apart from one that was never
             * filled.
             */
            private int level;

            public int getLevel() {
                return level;
            }

            public String getName() {
                return name;
            }
        }

        public static class UserInfoBean {
            private String id;
            private String username;
            private String name;
            private String email;
            private String phone;
            /**
             * An int, so a missing status reads as 0 rather than null, unlike the String fields
             * beside it.
             */
            private int status;
            private String rootUid;
            private String departmentId;
            private String storeName;

            public String getDepartmentId() {
                return departmentId;
            }

            public String getEmail() {
                return email;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }

            public String getRootUid() {
                return rootUid;
            }

            public int getStatus() {
                return status;
            }

            public String getStoreName() {
                return storeName;
            }

            public String getUsername() {
                return username;
            }
        }

        /**
         * Five strings, each returned exactly as stored, with no check or change made by these
         * getters.
         */
        public static class VirtualUserBean {
            private String username;
            private String password;
            private String unifiedId;
            private String token;
            private String shortToken;

            public String getPassword() {
                return password;
            }

            public String getShortToken() {
                return shortToken;
            }

            public String getToken() {
                return token;
            }

            public String getUnifiedId() {
                return unifiedId;
            }

            public String getUsername() {
                return username;
            }
        }
    }
}
