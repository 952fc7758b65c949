package com.calnoto.managercloud.ui.sale.bean;

import com.calnoto.database.sqlbean.GoodsBean;

import org.json.JSONObject;

public class ComboBeans {
    private GoodsBean bean;//商品真实镜片
    private String tc_Pirce;//商品真实套餐价格

    private JSONObject stock_json;//vip真实度数信息


    private double ycPrice;//一次性低值耗材高值耗材选择类别时的价格
    private String Discount;//满减
    private GoodsBean tclensbean1;
    private GoodsBean tclensbean2;

    private Integer type;//订货页面对套餐信息的处理（0:不是组合商品，1：已经选择的是组合商品，2：未选择的基础组合镜片）
    private Integer tc_type;//套餐类型订货页面对套餐信息的处理（0:商品的买赠，1：可选1，2：可选2，3：升级）

    private boolean hasupgrade;
    private boolean isupgrade;
    private String typename;
    private String upgrade_Price;

    /**
     * @return the stock_json
     */
    public JSONObject getStock_json() {
        return stock_json;
    }

    /**
     * @param stock_json the stock_json to set
     */
    public void setStock_json(JSONObject stock_json) {
        this.stock_json = stock_json;
    }

    /**
     * @return the tc_type
     */
    public Integer getTc_type() {
        return tc_type;
    }

    /**
     * @param tc_type the tc_type to set
     */
    public void setTc_type(Integer tc_type) {
        this.tc_type = tc_type;
    }

    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }

    public double getYcPrice() {
        return ycPrice;
    }

    public void setYcPrice(double ycPrice) {
        this.ycPrice = ycPrice;
    }
    /**
     * @return the type
     */
    public Integer getType() {
        return type;
    }
    /**
     * @param type the type to set
     */
    public void setType(Integer type) {
        this.type = type;
    }
    /**
     * @return the tclensbean1
     */
    public GoodsBean getTclensbean1() {
        return tclensbean1;
    }

    public void setTclensbean1(GoodsBean tclensbean1) {
        this.tclensbean1 = tclensbean1;
    }
    /**
     * @return the tclensbean2
     */
    public GoodsBean getTclensbean2() {
        return tclensbean2;
    }
    /**
     * @param tclensbean2 the tclensbean2 to set
     */
    public void setTclensbean2(GoodsBean tclensbean2) {
        this.tclensbean2 = tclensbean2;
    }

    public boolean isHasupgrade() {
        return hasupgrade;
    }

    public void setHasupgrade(boolean hasupgrade) {
        this.hasupgrade = hasupgrade;
    }

    public boolean isIsupgrade() {
        return isupgrade;
    }

    public String getUpgrade_Price() {
        return upgrade_Price;
    }

    public void setUpgrade_Price(String upgrade_Price) {
        this.upgrade_Price = upgrade_Price;
    }

    public void setIsupgrade(boolean isupgrade) {
        this.isupgrade = isupgrade;
    }
    public String getTypename() {
        return typename;
    }
    public void setTypename(String typename) {
        this.typename = typename;
    }
    /**
     * @return the bean
     */
    public GoodsBean getBean() {
        return bean;
    }
    /**
     * @param bean the bean to set
     */
    public void setBean(GoodsBean bean) {
        this.bean = bean;
    }
    /**
     * @return the tc_Pirce
     */
    public String getTc_Pirce() {
        return tc_Pirce;
    }
    /**
     * @param tc_Pirce the tc_Pirce to set
     */
    public void setTc_Pirce(String tc_Pirce) {
        this.tc_Pirce = tc_Pirce;
    }

}
