/*
 * Holds one member record joined with its customer profile, store, balance and WeChat fields as a
 * plain serializable bean. Most getters return the field as stored, but several substitute a
 * default for null or empty values so callers can show or unbox them without checks. The parsed
 * JSON object is transient, so writeObject and readObject carry it across Java serialization as
 * text, written after the default fields and read back in the same order. Two flags and a nested
 * instance of the same class are held beside the record data, and default serialization writes the
 * nested instance along with this one.
 */
package com.calnoto.database.sqlbean;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class View_vip implements Serializable {
        /**
         * Kept fixed so that adding or removing fields still lets older serialized instances load;
         * changing it makes those streams fail with InvalidClassException.
         */
        private static final long serialVersionUID = 1L;
        //客户基础信息
        private Integer customer_id;
        private String customer_name;
        private String customer_tel;
        private String customer_QQ;
        private String customer_wechat;
        private String customer_sex;
        private String customer_email;
        private String customer_idCard;
        private String customer_address;
        private Date customer_registTime;
        private Date customer_birthday;
        private Integer customer_age;
        private Integer customer_status;
        private String customer_remark;
        //会员信息
        private Integer vip_id;
        private Integer store_id;
        private String vip_cardId;
        private String vip_tel;
        private Integer vip_score;
        private String vip_rank;
        private Date vip_registTime;
        private Integer vip_status;
        private String vip_remarks;
        private String store_name;
        private String store_address;
        private String vip_relation_label;

        /**
         * Raw JSON text kept apart from vip_json; neither setter updates the other, so a caller
         * that changes one must change the other itself if both are read.
         */
        private String vip_addjson;
        //会员商家  ID
        private Integer vip_storeid;
        //会员总餐费
        private String vip_total_consume;

        /**
         * Transient so default serialization skips it; the custom writeObject and readObject below
         * move it as a string instead.
         */
        private transient JSONObject vip_json;
        private Integer vip_type;
        /**
         * Balance kept as text; its getter maps only the empty string to "0".
         */
        private String vip_yue;

        //广播
        private boolean isadd;
        /**
         * Nested record of the same class; default serialization writes it together with this one,
         * so its own vip_json goes through the same writeObject and readObject, and a reference
         * back to this object is written as a stream back-reference rather than a second copy.
         */
        private View_vip br_vip;

        private boolean select;

        private String  wx_nickname;//微信昵称
        private String  wx_avatar;  //微信头像
        private Integer wx_bound;   //微信绑定
        private Integer wx_subscribe;//微信公众号关注

        //通知是否需要选择
        public boolean isSelect() {
                return select;
        }

        //通知是否需要选择
        public void setSelect(boolean select) {
                this.select = select;
        }

        public JSONObject getVip_json() {
                return vip_json;
        }

        public void setVip_json(JSONObject vip_json) {
                this.vip_json = vip_json;
        }

        /**
         * Writes the default fields first and then one extra object, the JSON text or null;
         * readObject depends on this exact order.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
                out.defaultWriteObject();
                // A null object is written when there is no JSON, so the reader gets null and
                // leaves vip_json unset instead of parsing anything.
                out.writeObject(vip_json == null ? null : vip_json.toString());
        }

        /**
         * Restores default fields, then reads the optional trailing string and parses it back into
         * vip_json.
         */
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
                in.defaultReadObject();
                String json;
                try {
                        json = (String) in.readObject();
                } catch (OptionalDataException e) {
                        json = null; // streams written earlier carry no JSON text
                }
                // With no text, vip_json keeps its transient default of null.
                if (json != null) {
                        try {
                                vip_json = new JSONObject(json);
                        } catch (JSONException e) {
                                // Malformed JSON text aborts deserialization, because readObject
                                // may only throw IOException or ClassNotFoundException as checked
                                // exceptions.
                                throw new IOException(e);
                        }
                }
        }

        public View_vip getBr_vip() {
                return br_vip;
        }

        public void setBr_vip(View_vip br_vip) {
                this.br_vip = br_vip;
        }

        public boolean isIsadd() {
                return isadd;
        }

        public void setIsadd(boolean isadd) {
                this.isadd = isadd;
        }

        public String getVip_yue() {
                // Only "" becomes "0"; null is returned as null and any other text unchanged, so
                // "" gives "0" and "12.5" gives "12.5".
                if ("".equals(vip_yue)) {
                        return "0";
                } else {
                        return vip_yue;
                }
        }

        public void setVip_yue(String vip_yue) {
                this.vip_yue = vip_yue;
        }

        public String getVip_total_consume() {
                // Both null and "" become "0", so callers always get a non-null, non-empty string.
                if (vip_total_consume == null || vip_total_consume.isEmpty()) {
                        return "0";
                } else {
                        return vip_total_consume;
                }
        }

        public void setVip_total_consume(String vip_total_consume) {
                this.vip_total_consume = vip_total_consume;
        }

        public Integer getVip_type() {
                return vip_type;
        }

        public void setVip_type(Integer vip_type) {
                this.vip_type = vip_type;
        }

        public String getVip_relation_label() {
                // Null becomes "", letting callers compare or concatenate the label without a null
                // check.
                if (vip_relation_label == null) {
                        return "";
                } else {
                        return vip_relation_label;
                }
        }

        public void setVip_relation_label(String vip_relation_label) {
                this.vip_relation_label = vip_relation_label;
        }

        public Integer getVip_storeid() {
                return vip_storeid;
        }

        public void setVip_storeid(Integer vip_storeid) {
                this.vip_storeid = vip_storeid;
        }

        public String getVip_addjson() {
                return vip_addjson;
        }

        public void setVip_addjson(String vip_addjson) {
                this.vip_addjson = vip_addjson;
        }

        public String getVip_remarks() {
                return vip_remarks;
        }

        public void setVip_remarks(String vip_remarks) {
                this.vip_remarks = vip_remarks;
        }

        public Integer getCustomer_id() {
                return customer_id;
        }

        public void setCustomer_id(Integer customer_id) {
                this.customer_id = customer_id;
        }

        public String getCustomer_name() {
                return customer_name;
        }

        public void setCustomer_name(String customer_name) {
                this.customer_name = customer_name;
        }

        public String getCustomer_tel() {
                return customer_tel;
        }

        public void setCustomer_tel(String customer_tel) {
                this.customer_tel = customer_tel;
        }

        public String getCustomer_QQ() {
                return customer_QQ;
        }

        public void setCustomer_QQ(String customer_QQ) {
                this.customer_QQ = customer_QQ;
        }

        public String getCustomer_wechat() {
                return customer_wechat;
        }

        public void setCustomer_wechat(String customer_wechat) {
                this.customer_wechat = customer_wechat;
        }

        public String getCustomer_sex() {
                return customer_sex;
        }

        public void setCustomer_sex(String customer_sex) {
                this.customer_sex = customer_sex;
        }

        public String getCustomer_email() {
                return customer_email;
        }

        public void setCustomer_email(String customer_email) {
                this.customer_email = customer_email;
        }

        public String getCustomer_idCard() {
                return customer_idCard;
        }

        public void setCustomer_idCard(String customer_idCard) {
                this.customer_idCard = customer_idCard;
        }

        public String getCustomer_address() {
                return customer_address;
        }

        public void setCustomer_address(String customer_address) {
                this.customer_address = customer_address;
        }

        public Date getCustomer_registTime() {
                return customer_registTime;
        }

        public void setCustomer_registTime(Date customer_registTime) {
                this.customer_registTime = customer_registTime;
        }

        public Date getCustomer_birthday() {
                return customer_birthday;
        }

        public void setCustomer_birthday(Date customer_birthday) {
                this.customer_birthday = customer_birthday;
        }

        public Integer getCustomer_age() {
                return customer_age;
        }

        public void setCustomer_age(Integer customer_age) {
                this.customer_age = customer_age;
        }

        public Integer getCustomer_status() {
                return customer_status;
        }

        public void setCustomer_status(Integer customer_status) {
                this.customer_status = customer_status;
        }

        public String getCustomer_remark() {
                return customer_remark;
        }

        public void setCustomer_remark(String customer_remark) {
                this.customer_remark = customer_remark;
        }

        public Integer getVip_id() {
                return vip_id;
        }

        public void setVip_id(Integer vip_id) {
                this.vip_id = vip_id;
        }

        public Integer getStore_id() {
                return store_id;
        }

        public void setStore_id(Integer store_id) {
                this.store_id = store_id;
        }

        public String getVip_cardId() {
                return vip_cardId;
        }

        public void setVip_cardId(String vip_cardId) {
                this.vip_cardId = vip_cardId;
        }

        public String getVip_tel() {
                return vip_tel;
        }

        public void setVip_tel(String vip_tel) {
                this.vip_tel = vip_tel;
        }

        public Integer getVip_score() {
                return vip_score;
        }

        public void setVip_score(Integer vip_score) {
                this.vip_score = vip_score;
        }

        public String getVip_rank() {
                return vip_rank;
        }

        public void setVip_rank(String vip_rank) {
                this.vip_rank = vip_rank;
        }

        public Date getVip_registTime() {
                return vip_registTime;
        }

        public void setVip_registTime(Date vip_registTime) {
                this.vip_registTime = vip_registTime;
        }

        public Integer getVip_status() {
                return vip_status;
        }

        public void setVip_status(Integer vip_status) {
                this.vip_status = vip_status;
        }

        public String getStore_name() {
                return store_name;
        }

        public void setStore_name(String store_name) {
                this.store_name = store_name;
        }

        public String getStore_address() {
                return store_address;
        }

        public void setStore_address(String store_address) {
                this.store_address = store_address;
        }

        /**
         * Returns a primitive int, so a null field is turned into 0 here instead of raising
         * NullPointerException during unboxing.
         */
        public int getWx_bound() {
                if (wx_bound == null){
                        return 0;
                }else {
                        return wx_bound;
                }
        }

        public void setWx_bound(Integer wx_bound) {
                this.wx_bound = wx_bound;
        }

        public String getWx_nickname() {
                // Null becomes "" so the nickname can be set on a view directly.
                if (wx_nickname == null){
                        return "";
                }else {
                        return wx_nickname;
                }
        }

        public void setWx_nickname(String wx_nickname) {
                this.wx_nickname = wx_nickname;
        }

        public String getWx_avatar() {
                // Null becomes "" so callers always receive a non-null string.
                if (wx_avatar == null){
                        return "";
                }else {
                        return wx_avatar;
                }
        }

        public void setWx_avatar(String wx_avatar) {
                this.wx_avatar = wx_avatar;
        }

        /**
         * Same null-to-0 rule as getWx_bound, needed because the return type is a primitive int.
         */
        public int getWx_subscribe() {
                if (wx_subscribe == null){
                        return 0;
                }
                return wx_subscribe;
        }

        public void setWx_subscribe(Integer wx_subscribe) {
                this.wx_subscribe = wx_subscribe;
        }
}
