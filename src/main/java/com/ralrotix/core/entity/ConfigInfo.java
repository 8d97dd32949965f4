/*
 * Gson reads this tree by field name, as no field carries @SerializedName, so renaming a field
 * breaks parsing. The server sends questions (qa) and VIP levels (vip_detail) with each text as a
 * DescBean; the client adds rows of its own to the question list by setting TYPE and tabList on
 * QaBean, which Gson skips because they are transient.
 */
package com.ralrotix.core.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * data of gs_platform/client/get_platform_global_config: the member centre's questions and VIP
 * levels, each text in seven languages.
 */
public class ConfigInfo {
    private VipCommonQaBean vip_common_qa;

    /**
     * Null when the reply has no vip_common_qa; the lists inside are likewise null when absent,
     * not empty.
     */
    public VipCommonQaBean getVip_common_qa() {
        return vip_common_qa;
    }

    public static class VipCommonQaBean {
        private ArrayList<QaBean> qa;
        private ArrayList<VipDetailBean> vip_detail;

        public ArrayList<QaBean> getQa() {
            return qa;
        }

        public ArrayList<VipDetailBean> getVip_detail() {
            return vip_detail;
        }

        /**
         * A row of the question list: a question from the server (TYPE 0), or a table of VIP
         * details built by the client (TYPE 1 and 2).
         */
        public static class QaBean {
            private Qa.DescBean title;
            private Qa.DescBean desc;
            /**
             * Transient, so Gson neither reads nor writes it; every parsed question therefore has
             * TYPE 0.
             */
            private transient int TYPE;
            /**
             * Rows of a client-built table; each QaDetails holds single strings, unlike
             * VipDetailBean whose fields are DescBeans.
             */
            private transient List<QaDetails> tabList;

            public Qa.DescBean getTitle() {
                return title;
            }

            public Qa.DescBean getDesc() {
                return desc;
            }

            /**
             * desc is the only server field with a setter, so it can be replaced after parsing.
             */
            public void setDesc(Qa.DescBean desc) {
                this.desc = desc;
            }

            public int getTYPE() {
                return TYPE;
            }

            public void setTYPE(int TYPE) {
                this.TYPE = TYPE;
            }

            public List<QaDetails> getTabList() {
                return tabList;
            }

            /**
             * Takes an ArrayList but hands it back as a List; the list itself is stored, so later
             * changes to it show through.
             */
            public void setTabList(ArrayList<QaDetails> tabList) {
                this.tabList = tabList;
            }

            public static class QaDetails {
                private String name;
                private String promote_con;
                private String promote_welfare;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getPromote_con() {
                    return promote_con;
                }

                public void setPromote_con(String promote_con) {
                    this.promote_con = promote_con;
                }

                public String getPromote_welfare() {
                    return promote_welfare;
                }

                public void setPromote_welfare(String promote_welfare) {
                    this.promote_welfare = promote_welfare;
                }
            }
        }

        /**
         * Only a namespace for DescBean; it has no fields.
         */
        public static class Qa {
            /**
             * One text in the SDK languages.
             */
            public static class DescBean {
                /**
                 * The seven fields are exactly the codes LanguageUtils.getLocalCountry returns, so
                 * the text for the device language is the field named by that code, e.g. getJp for
                 * "jp"; a language missing from the reply stays null.
                 */
                private String en;
                private String tc;
                private String zh;
                private String th;
                private String ind;
                private String jp;
                private String ko;

                public String getEn() {
                    return en;
                }

                public String getTc() {
                    return tc;
                }

                public String getZh() {
                    return zh;
                }

                public String getTh() {
                    return th;
                }

                public String getInd() {
                    return ind;
                }

                public String getJp() {
                    return jp;
                }

                public String getKo() {
                    return ko;
                }
            }
        }

        /**
         * A VIP level as the server sends it; each of its texts is multilingual.
         */
        public static class VipDetailBean {
            private Qa.DescBean name;
            private Qa.DescBean promote_con;
            private Qa.DescBean promote_welfare;

            public Qa.DescBean getName() {
                return name;
            }

            public Qa.DescBean getPromote_con() {
                return promote_con;
            }

            public Qa.DescBean getPromote_welfare() {
                return promote_welfare;
            }
        }
    }
}
