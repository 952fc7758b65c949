/*
 * Holds one settings tree together with a list of Taocan entries, and every nested type is a
 * non-static inner class, so each instance needs an enclosing instance (for example
 * systemSetting.new Setting()). Most object-valued getters create an empty child the first time
 * they find null, so a caller can chain getSetting().getPrint().getSale().getNum() on a fresh
 * object and read defaults (0 or null) without null checks. WethaerPrint and OthersSet are created
 * when Setting is constructed instead. The telAndunion and photoShow types store Integer but
 * expose int, turning an unset value into 0.
 */
package com.calnoto.database.sqlbean;

import java.util.List;

public class SystemSetting {
	
	/**
	 * Stays null until set or first read through getSetting, which fills it with a new Setting
	 * bound to this object.
	 */
	private Setting setting;
	/**
	 * Has no default, so getTaocan returns null until setTaocan is called; the setter keeps the
	 * caller's list reference as given.
	 */
	private List<Taocan> taocan;
	
	public void setTaocan(List<Taocan> taocan) {
		this.taocan = taocan;
	}
	public List<Taocan> getTaocan() {
		return taocan;
	}
	public void setSetting(Setting setting) {
		this.setting = setting;
	}
	/**
	 * Creates the Setting on first access and keeps it, so later calls return the same instance
	 * and changes made through it persist. Calling setSetting(null) afterwards makes the next read
	 * create a fresh, empty Setting.
	 */
	public Setting getSetting() {
		if(setting == null){
			setting = new Setting();
		}
		return setting;
	}
	/**
	 * Children print, show, printed, telAndunion and photoShow start null and are created lazily
	 * by their getters. wethaerPrint and othersSet are built with the Setting itself.
	 */
	public class Setting{
		private Print print;
		private Show show;
		private Printed printed;
		private telAndunion telAndunion;
		private photoShow photoShow;
		/**
		 * Created eagerly, so getWethaerPrint and getOthersSet have no null check: they return
		 * null only after a setter stored null.
		 */
		private WethaerPrint wethaerPrint = new WethaerPrint();
		private OthersSet othersSet = new OthersSet();
		
		public OthersSet getOthersSet() {
			return othersSet;
		}
		public void setOthersSet(OthersSet othersSet) {
			this.othersSet = othersSet;
		}
		/**
		 * Same lazy pattern as the other getters: a fresh photoShow is created and kept on first
		 * read, so getSt_moban() on it yields 0.
		 */
		public photoShow getPhotoShow() {
			if(photoShow == null){
				photoShow = new photoShow();
			}
			return photoShow;
		}
		public void setPhotoShow(photoShow photoShow) {
			this.photoShow = photoShow;
		}
		public telAndunion getTelAndunion() {
			if(telAndunion == null){
				telAndunion = new telAndunion();
			}
			return telAndunion;
		}
		public void setTelAndunion(telAndunion telAndunion) {
			this.telAndunion = telAndunion;
		}
		public WethaerPrint getWethaerPrint() {
			return wethaerPrint;
		}
		public void setWethaerPrint(WethaerPrint wethaerPrint) {
			this.wethaerPrint = wethaerPrint;
		}
		public void setShow(Show show) {
			this.show = show;
		}
		public Show getShow() {
			if(show == null){
				show = new Show();
			}
			return show;
		}
		public void setPrinted(Printed printed) {
			this.printed = printed;
		}
		public Printed getPrinted() {
			if(printed == null){
				printed = new Printed();
			}
			return printed;
		}
		public void setPrint(Print print) {
			this.print = print;
		}
		public Print getPrint() {
			if(print == null){
				print = new Print();
			}
			return print;
		}
		/**
		 * All three order fields are plain Strings with no defaulting, so each reads null until
		 * its setter is called.
		 */
		public class WethaerPrint{ //打印类型
			private String saleOrder;
			private String outOrder;
			private String inOrder;
			public String getSaleOrder() {
				return saleOrder;
			}
			public void setSaleOrder(String saleOrder) {
				this.saleOrder = saleOrder;
			}
			public String getOutOrder() {
				return outOrder;
			}
			public void setOutOrder(String outOrder) {
				this.outOrder = outOrder;
			}
			public String getInOrder() {
				return inOrder;
			}
			public void setInOrder(String inOrder) {
				this.inOrder = inOrder;
			}
		}
		/**
		 * Each flag is an Integer so "not set" can be held, but every getter unboxes to int with
		 * null mapped to 0. For example, a fresh instance returns 0 from getSt_tels(); after
		 * setSt_tels(1) it returns 1; after setSt_tels(null) it returns 0 again.
		 */
		public class telAndunion{
			private Integer st_tels;
			private Integer st_unions;
			private Integer st_vipname;
			private Integer st_zhens;
			private Integer st_sale_gzh;
			private Integer st_sale_mp;
			private Integer st_opt_gzh;
			private Integer st_opt_mp;
			public int getSt_vipname() {
				return st_vipname != null ? st_vipname : 0;
			}
			public void setSt_vipname(Integer st_vipname) {
				this.st_vipname = st_vipname;
			}
			public int getSt_zhens() {
				return st_zhens != null ? st_zhens : 0;
			}
			public void setSt_zhens(Integer st_zhens) {
				this.st_zhens = st_zhens;
			}
			public int getSt_tels() {
				return st_tels != null ? st_tels : 0;
			}
			public void setSt_tels(Integer st_tels) {
				this.st_tels = st_tels;
			}
			public int getSt_unions() {
				return st_unions != null ? st_unions : 0;
			}
			public void setSt_unions(Integer st_unions) {
				this.st_unions = st_unions;
			}
			public int getSt_sale_gzh() {
				return st_sale_gzh != null ? st_sale_gzh : 0;
			}
			public void setSt_sale_gzh(Integer st_sale_gzh) {
				this.st_sale_gzh = st_sale_gzh;
			}
			public int getSt_sale_mp() {
				return st_sale_mp != null ? st_sale_mp : 0;
			}
			public void setSt_sale_mp(Integer st_sale_mp) {
				this.st_sale_mp = st_sale_mp;
			}
			public int getSt_opt_gzh() {
				return st_opt_gzh != null ? st_opt_gzh : 0;
			}
			public void setSt_opt_gzh(Integer st_opt_gzh) {
				this.st_opt_gzh = st_opt_gzh;
			}
			public int getSt_opt_mp() {
				return st_opt_mp != null ? st_opt_mp : 0;
			}
			public void setSt_opt_mp(Integer st_opt_mp) {
				this.st_opt_mp = st_opt_mp;
			}
			
		}
		/**
		 * Groups three order types with identical fields (name, num, wethaer); each getter creates
		 * its child on first read, so a new Print yields children whose name is null and whose
		 * numbers are 0.
		 */
		public class Print{
			private Out out;
			private Sale sale;
			private Sph sph;
			public void setSph(Sph sph) {
				this.sph = sph;
			}
			public Sph getSph() {
				if(sph == null){
					sph = new Sph();
				}
				return sph;
			}
			public void setSale(Sale sale) {
				this.sale = sale;
			}
			public Sale getSale() {
				if(sale == null){
					sale = new Sale();
				}
				return sale;
			}
			public void setOut(Out out) {
				this.out = out;
			}
			public Out getOut() {
				if(out == null){
					out = new Out();
				}
				return out;
			}
			/**
			 * num and wethaer are primitive ints, so an unset value cannot be told apart from an
			 * explicit 0.
			 */
			public class Sph{ //配镜单
				private String name;
				private int num;
				private int wethaer;
				public void setName(String name) {
					this.name = name;
				}
				public String getName() {
					return name;
				}
				public void setNum(int num) {
					this.num = num;
				}
				public int getNum() {
					return num;
				}
				public void setWethaer(int wethaer) {
					this.wethaer = wethaer;
				}
				public int getWethaer() {
					return wethaer;
				}
			}
			public class Sale{ //销售单
				private String name;
				private int num;
				private int wethaer;
				
				public void setName(String name) {
					this.name = name;
				}
				public String getName() {
					return name;
				}
				public void setNum(int num) {
					this.num = num;
				}
				public int getNum() {
					return num;
				}
				public void setWethaer(int wethaer) {
					this.wethaer = wethaer;
				}
				public int getWethaer() {
					return wethaer;
				}
			}
			public class Out{ //出库单
				private String name;
				private int num;
				private int wethaer;
				
				public void setName(String name) {
					this.name = name;
				}
				public String getName() {
					return name;
				}
				public void setNum(int num) {
					this.num = num;
				}
				public int getNum() {
					return num;
				}
				public void setWethaer(int wethaer) {
					this.wethaer = wethaer;
				}
				public int getWethaer() {
					return wethaer;
				}
			}
		}
		/**
		 * Same three int fields as Show but a separate type and a separate instance inside
		 * Setting, so setting a value here leaves Show unchanged; all start at 0.
		 */
		public class Printed{ //已打印
			private int yinxing;
			private int chengpin;
			private int jingpian;
			public void setJingpian(int jingpian) {
				this.jingpian = jingpian;
			}
			public int getJingpian() {
				return jingpian;
			}
			public void setChengpin(int chengpin) {
				this.chengpin = chengpin;
			}
			public int getChengpin() {
				return chengpin;
			}
			public void setYinxing(int yinxing) {
				this.yinxing = yinxing;
			}
			public int getYinxing() {
				return yinxing;
			}
		}
		/**
		 * Lazily created by getShow, so a fresh Setting reports 0 for all three values.
		 */
		public class Show{ //展示顺序
			private int yinxing;
			private int chengpin;
			private int jingpian;

			public void setJingpian(int jingpian) {
				this.jingpian = jingpian;
			}
			public int getJingpian() {
				return jingpian;
			}
			public void setChengpin(int chengpin) {
				this.chengpin = chengpin;
			}
			public int getChengpin() {
				return chengpin;
			}
			public void setYinxing(int yinxing) {
				this.yinxing = yinxing;
			}
			public int getYinxing() {
				return yinxing;
			}	
		}
		/**
		 * Uses primitive ints, unlike telAndunion, so null is never stored and unset reads as 0.
		 * Its st_zhens is a field separate from telAndunion's st_zhens, and the two are not kept
		 * in sync.
		 */
		public class OthersSet{ //其他设置
			private int st_zhens; // 验光单快速打印
			private int st_chuku; // 销售出库与其他出库
			private int st_o8; // o8入库单快速打印
			public int getSt_o8() {
				return st_o8;
			}
			public void setSt_o8(int st_o8) {
				this.st_o8 = st_o8;
			}
			public int getSt_chuku() {
				return st_chuku;
			}
			public void setSt_chuku(int st_chuku) {
				this.st_chuku = st_chuku;
			}
			public int getSt_zhens() {
				return st_zhens;
			}
			public void setSt_zhens(int st_zhens) {
				this.st_zhens = st_zhens;
			}
		}
		/**
		 * Like telAndunion, the template value is stored as an Integer and read back as int, with
		 * null read as 0.
		 */
		public class photoShow{
			private Integer st_moban;

			public int getSt_moban() {
				return st_moban != null ? st_moban : 0;
			}

			public void setSt_moban(Integer st_moban) {
				this.st_moban = st_moban;
			}
		}
	}
	/**
	 * Inner class of SystemSetting, so building one needs an enclosing SystemSetting instance; all
	 * three ints default to 0.
	 */
	public class Taocan{
		private int price;
		private int day;
		private int message;
		public void setPrice(int price) {
			this.price = price;
		}
		public int getPrice() {
			return price;
		}
		public void setDay(int day) {
			this.day = day;
		}
		public int getDay() {
			return day;
		}
		public void setMessage(int message) {
			this.message = message;
		}
		public int getMessage() {
			return message;
		}
		
	}
}
