package com.calnoto.managercloud.ui.sale;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.managercloud.base.activity.BaseMVPCompatActivity;
import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud.contract.sale.SaleSelectGoodsContract;
import com.calnoto.managercloud.util.CreateGoodsBean;
import com.calnoto.managercloud.util.SaleSphCylChecked;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.StaticMethod;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleSelectGoodsActivity extends BaseMVPCompatActivity<SaleSelectGoodsContract.SaleSelectGoodsPresenter, SaleSelectGoodsContract.SaleSelectGoodsModel>
		implements SaleSelectGoodsContract.SaleSelectGoodsView, View.OnClickListener {
	protected JSONArray array;
	private AppCompatTextView mBack;//返回
	private AppCompatTextView mTvGoodsType;//商品类型
	private LinearLayoutCompat ll_type;

	private AppCompatTextView mTvGoodsBrand;//商品品牌
	private LinearLayoutCompat ll_brand;//商品品牌

	private LinearLayoutCompat ll_index;
	private AppCompatTextView mTvGoodsIndex;//商品折射率
	private SwitchCompat switchOnlyInStock;
	private TextView tvOnlyInStockLabel;
	//全部商品
	private AppCompatImageButton mShopCart;
	//清空
	private LinearLayout clear_all;

	private LinearLayout linear_zhekou;
	private LinearLayout linear_yikoujia;

	private Button btn_baosun;
	private Button btn_diaobo;
	private Button mBtnGuaQi;

	private Button btn_return;
	private Button btn_tuihuo;
	private LinearLayout ib_guaqi;
	private Button btn_select;
	private Button mBtnMyStore;
	private AppCompatImageButton ib_select_lens_add;

	private Integer mStoreId;
	private int mZdId;
	private int store_type;

	public int goodsType = 1;
	public int index;
	private String select;
	private boolean isMatching;
	private String links;
	private String mat_status;
	private SaleSphCylChecked flyDialog;
	private String RightStr;
	private String LeftStr;
	public int filterMode;
	private int i;

	private void initFlyDialog() {
		flyDialog = new SaleSphCylChecked(this, new SaleSphCylChecked.SaleSphChecks() {
			@Override
			public void onCheckSuccess(Object o, View v, String Rsph, String Lsph, String Rcyl, String Lcyl, boolean Rckeck, boolean Lcheck) {
				switch (v.getId()) {
					case R.id.btn_search://其他门店搜索
						JSONObject object = new JSONObject();
						try {
							// o must serialize to a JSON array whose items have stock_type,
							// stock_goodsId and degree_cyl. If any is missing, the whole search is
							// dropped.
							JSONArray array = new JSONArray(o.toString());
							JSONArray arrays = new JSONArray();
							for (int i = 0; i < array.length(); i++) {
								JSONObject arrayObject = new JSONObject();
								arrayObject.put("type", array.getJSONObject(i).getString("stock_type"));
								arrayObject.put("goods_id", array.getJSONObject(i).getString("stock_goodsId"));
								arrayObject.put("degree", array.getJSONObject(i).getString("degree_cyl"));
								arrays.put(arrayObject);
							}
							object.put("zd_id", mZdId);
							object.put("store_id", mStoreId);
							object.put("arr", arrays);
							mPresenter.findFriendStoreGoods(mZdId, mStoreId, arrays);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;

					default:
						// A JSONException partway through is only printed. Rows handled before it
						// stay in the cart, and no other-store query is sent.
						try {
							JSONArray array = new JSONArray(o.toString());

							// Reset before parsing, because parseToLF picks right or left by
							// whether RightStr is still empty. A value left over from an earlier
							// pick would send the first row to the left eye.
							RightStr = "";
							LeftStr = "";
							if (isMatching) {
								//开始配镜
								for (int i = 0; i < array.length(); i++) {
									JSONObject object1 = array.getJSONObject(i);
									parseToLF(object1, Rsph, Lsph, Rcyl, Lcyl);
								}
								if (mat_status.equals("3")) {
									// One row with equal spheres fills only the right eye. The
									// left eye is built from a copy of that row, so the row in
									// array keeps its right-eye fields.
									if (!Rckeck && !Lcheck && array.length() == 1 && Rsph.equals(Lsph) && TextUtils.isEmpty(LeftStr)) {
										try {
											JSONObject LO = new JSONObject(array.getJSONObject(0).toString());
											LO.put("eye_status", "1");
											LO.put("degree_cyl", Lsph);
											LeftStr = LO.toString();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}

								finishForMatching();
							} else {

								// Both unchecked gives "3", left checked only gives "2", right
								// checked only gives "1". When both are checked, the earlier
								// mat_status is kept.
								if (!Rckeck && !Lcheck) {
									mat_status = "3";
								} else if (!Rckeck && Lcheck) {
									mat_status = "2";
								} else if (Rckeck && !Lcheck) {
									mat_status = "1";
								}
								//选择配镜状态
								JSONArray arrays = new JSONArray();
								for (int i = 0; i < array.length(); i++) {
									JSONObject object1 = array.getJSONObject(i);
									parseToLF(object1, Rsph, Lsph, Rcyl, Lcyl);

									// Parsed after parseToLF, so the bean carries store_type,
									// eye_status and finalADD.
									GoodsBean mGoods = CreateGoodsBean.parseData(object1, goodsType, SaleSelectGoodsActivity.this);
									//判断门店是否限制本地库存
									if (1 == Application.getStore().getStore_allocation() && 1 == GoodsBean.localStockLimit()) {
										//如果限制本地库存
										//商品数量大于0 加到购物车，否则交给其他门店查询
										if (mGoods.getJson().getInt("numbers") > 0) {
											addInShopCart(mGoods, v);
										} else {
											JSONObject arrayObject = new JSONObject();
											try {
												arrayObject.put("goods_id", mGoods.getJson().getString("stock_goodsId"));
												arrayObject.put("type", mGoods.getJson().getString("stock_type"));
												arrayObject.put("degree", mGoods.getJson().getString("degree_cyl"));
											} catch (JSONException e) {
												e.printStackTrace();
											}
											arrays.put(arrayObject);
										}

									} else {
										//不限制本地库存 直接加到购物车
										addInShopCart(mGoods, v);
									}
								}
								if (mat_status.equals("3")) {
									// Same single-row, equal-sphere case as the matching branch.
									// The copied left-eye row follows the same stock rule as the
									// rows above.
									if (!Rckeck && !Lcheck && array.length() == 1 && Rsph.equals(Lsph)) {
										try {
											JSONObject LO = new JSONObject(array.getJSONObject(0).toString());
											LO.put("eye_status", "1");
											LO.put("degree_cyl", Lsph);
											GoodsBean mGoods = CreateGoodsBean.parseData(LO, goodsType, SaleSelectGoodsActivity.this);
											if (1 == Application.getStore().getStore_allocation() && 1 == GoodsBean.localStockLimit()) {
												if (mGoods.getJson().getInt("numbers") > 0) {
													addInShopCart(mGoods, v);
												} else {
													JSONObject arrayObject = new JSONObject();
													arrayObject.put("goods_id", mGoods.getJson().getString("stock_goodsId"));
													arrayObject.put("type", mGoods.getJson().getString("stock_type"));
													arrayObject.put("degree", mGoods.getJson().getString("degree_cyl"));
													arrays.put(arrayObject);
												}
											} else {
												addInShopCart(mGoods, v);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
								//库存不足的商品 到其他门店查询
								if (1 == Application.getStore().getStore_allocation()) {
									if (arrays.length() != 0) {
										mPresenter.findFriendStoreGoods(mZdId, mStoreId, arrays);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
				}
			}
		});
	}

	/**
	 * Tags one lens row as right eye ("2") or left eye ("1") and stores it in RightStr or LeftStr,
	 * based on mat_status: "3" both eyes, "1" right only, "2" left only. mat_status must be
	 * non-null before this runs. A row whose degree_cyl matches neither sphere gets no eye_status,
	 * and neither string changes.
	 */
	protected void parseToLF(JSONObject object, String Rsph, String Lsph, String Rcyl, String Lcyl) {
		try {
			// Set on every row, whatever mat_status is.
			object.put("store_type", store_type);//商品来源
			//判断配镜状态
			if (mat_status.equals("3")) {
				//判断根据球柱镜判断左右
				if (Rsph.equals(Lsph)) {
					// With equal spheres, rows can't be told apart by degree, so the first row
					// goes right and the next goes left. This only works if RightStr was reset to
					// "" before the loop.
					if (RightStr.equals("")) {
						object.put("eye_status", "2");
						if (!TextUtils.isEmpty(Rcyl)) {
							object.put("finalADD", Rcyl);
						}
						RightStr = object.toString();
					} else {
						object.put("eye_status", "1");
						if (!TextUtils.isEmpty(Lcyl)) {
							object.put("finalADD", Lcyl);
						}
						LeftStr = object.toString();
					}
				} else {
					//判断参数球和商品的球相等
					if (object.getString("degree_cyl").equals(Rsph)) {
						//右眼
						object.put("eye_status", "2");
						if (!TextUtils.isEmpty(Rcyl)) {
							object.put("finalADD", Rcyl);
						}
						RightStr = object.toString();
					} else if (object.getString("degree_cyl").equals(Lsph)) {
						object.put("eye_status", "1");
						if (!TextUtils.isEmpty(Lcyl)) {
							object.put("finalADD", Lcyl);
						}
						LeftStr = object.toString();
					}
				}
			} else if (mat_status.equals("1")) {
				//只配右眼
				if (object.getString("degree_cyl").equals(Rsph)) {
					object.put("eye_status", "2");
					if (!TextUtils.isEmpty(Rcyl)) {
						object.put("finalADD", Rcyl);
					}
					RightStr = object.toString();
				}
			} else if (mat_status.equals("2")) {
				//只配左眼
				if (object.getString("degree_cyl").equals(Lsph)) {
					object.put("eye_status", "1");
					if (!TextUtils.isEmpty(Lcyl)) {
						object.put("finalADD", Lcyl);
					}
					LeftStr = object.toString();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置监听
	 */
	private void setOnCLickListener() {
		mBack.setOnClickListener(this);
		ll_type.setOnClickListener(this);
		ll_brand.setOnClickListener(this);
		ll_index.setOnClickListener(this);
		mShopCart.setOnClickListener(this);
		clear_all.setOnClickListener(this);

		linear_zhekou.setOnClickListener(this);
		linear_yikoujia.setOnClickListener(this);

		btn_baosun.setOnClickListener(this);//报损
		btn_diaobo.setOnClickListener(this);//调拨

		mBtnGuaQi.setOnClickListener(this);//挂起
		btn_return.setOnClickListener(this);//返回
		btn_tuihuo.setOnClickListener(this);//退货
		ib_guaqi.setOnClickListener(this);
		btn_select.setOnClickListener(this);//选择
		mBtnMyStore.setOnClickListener(this);
		ib_select_lens_add.setOnClickListener(this);

		// The switch and its label may be absent from the layout, so both are null-checked.
		if (switchOnlyInStock != null) {
			switchOnlyInStock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					onOnlyInStockChanged(isChecked);
				}
			});
		}
		if (tvOnlyInStockLabel != null) {
			tvOnlyInStockLabel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (switchOnlyInStock != null) {
						// Toggling always changes the state, so the checked-change listener above
						// runs for label taps too.
						switchOnlyInStock.setChecked(!switchOnlyInStock.isChecked());
					}
				}
			});
		}
	}

	/**
	 * One filter dimension. kind 1 marks price, and then field is not used as an attribute.
	 */
	private static final class FilterDim {
		final String label;
		final int kind;   // 1 为价格维度
		final String field;

		FilterDim(String label, int kind, String field) {
			this.label = label;
			this.kind = kind;
			this.field = field;
		}

		boolean isPrice() {
			return kind == 1;
		}
	}

	/**
	 * Only goodsType 1 to 7 set a label; any other value leaves the text unchanged.
	 */
	private void initView() {
		switch (goodsType) {
			case 1:
				mTvGoodsType.setText(R.string.jingPian);
				break;
			case 2:
				mTvGoodsType.setText(R.string.jingJia);
				break;
			case 3:
				mTvGoodsType.setText(R.string.taiYangYanJing);
				break;
			case 4:
				mTvGoodsType.setText(R.string.chengPinYanJing);
				break;
			case 5:
				mTvGoodsType.setText(R.string.yingXingYanJing);
				break;
			case 6:
				mTvGoodsType.setText(R.string.huLiYe);
				break;
			case 7:
				mTvGoodsType.setText(R.string.peiJian);
				break;
			default:
				break;
		}
	}

	/**
	 * 商品加入购物车
	 *
	 * @param json
	 */
	public void addGoodsToCart(String json, int num, View animationView) {
		// Only types 4 and 5 with num 4 do anything: they send degree_cyl, plus price if present
		// and non-empty, for stock_id. json must hold an integer stock_id and a degree_cyl, or
		// nothing is sent.
		switch (goodsType) {
			case 1:
				break;
			case 2:
				break;
			case 3:
				break;
			case 4:
				if (4 == num) {
					try {
						JSONObject object = new JSONObject(json);
						int stock_id = object.getInt("stock_id");
						String price = StaticMethod.getNotEmptyKeyValue(object, "price", "");
						JSONObject mJson = new JSONObject();
						if (!TextUtils.isEmpty(price)) {
							mJson.put("price", price);
						}
						mJson.put("degree_cyl", object.getString("degree_cyl"));
						mPresenter.ruKuDegree(stock_id, mStoreId, goodsType, mJson, animationView);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 5:
				if (4 == num) {//可入库
					try {
						JSONObject object = new JSONObject(json);
						int stock_id = object.getInt("stock_id");
						String price = StaticMethod.getNotEmptyKeyValue(object, "price", "");
						JSONObject mJson = new JSONObject();
						if (!TextUtils.isEmpty(price)) {
							mJson.put("price", price);
						}
						mJson.put("degree_cyl", object.getString("degree_cyl"));
						mPresenter.ruKuDegree(stock_id, mStoreId, goodsType, mJson, animationView);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 6:
				break;
			case 7:
				break;
			default:
				break;
		}
	}

	public void jump(String str, int num) {
		// 88 fetches detail for any type before the switch. No case matches 88, so only
		// refreshSortChip follows.
		if (88 == num) {
			mPresenter.getStockDetail(mZdId, mStoreId, goodsType, str);
		}
		switch (goodsType) {
			case 1:
				// num 1 opens the next level, and 2 queries the third level (index 3) or, for some
				// types, detail. 3 shows detail.
				if (1 == num) {
					enterLevel2(str);
				} else if (2 == num) {
					index = 3;
					JSONObject object = new JSONObject();
					try {
						// The brand filter is read from the brand label, so that label must
						// already hold the chosen brand.
						object.put("lens_brand", mTvGoodsBrand.getText().toString());
						object.put("lens_refractivity", str);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// select is used as the expression aliased to name in the column list.
					mPresenter.getAllGoods(mStoreId, goodsType, "",
							select + " as name,stock_imgPath,lens_refractivity as nameOne,lens_model as nameTwo,stock_id,stock_type,price",
							"", object, index);
					mTvGoodsIndex.setText(str);
					ll_index.setVisibility(View.VISIBLE);
				} else if (3 == num) {
					mPresenter.getStockDetail(mZdId, mStoreId, goodsType, str);
				}
				break;
			case 2:
				if (1 == num) {
					index = 2;
					// The brand is kept in links so the type 4 and 5 second-level queries can
					// reuse it.
					links = str;
					JSONObject object = new JSONObject();
					try {
						object.put("gframe_brand", str);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mPresenter.getAllGoods(mStoreId, goodsType, str,
							select + " as name,stock_imgPath,gframe_style as nameOne,stock_id,stock_type,gframe_model,colorNumber,price",
							"gframe_style", object, index);
					mTvGoodsBrand.setText(str);
				} else if (2 == num) {
					//查询详情
					mPresenter.getStockDetail(mZdId, mStoreId, goodsType, str);
				} else if (3 == num) {
					mPresenter.getStockDetail(mZdId, mStoreId, goodsType, str);
				}
				break;
			case 3:
				if (1 == num) {
					index = 2;
					links = str;
					mPresenter.getAllGoods(mStoreId, goodsType, str,
							select + " as name,stock_imgPath,sun_style as nameOne,stock_id,stock_type,o1,colorNumber,price",
							"sun_style", index);
					mTvGoodsBrand.setText(str);
				} else if (2 == num) {
					//查询详情
					mPresenter.getStockDetail(mZdId, mStoreId, goodsType, str);
				} else if (3 == num) {
					mPresenter.getStockDetail(mZdId, mStoreId, goodsType, str);
				}
				break;
			case 4:
				if (1 == num) {
					index = 2;
					links = str;
					mPresenter.getAllGoods(mStoreId, goodsType, str,
							select + " as name,stock_imgPath,presbyopic_style as nameOne,stock_type,price",
							"presbyopic_style", index);
					mTvGoodsBrand.setText(str);
				} else if (2 == num) {
					index = 3;
					JSONObject object = new JSONObject();
					try {
						object.put("presbyopic_style", str);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Uses links from the earlier num 1 call, not str, which here is the style.
					mPresenter.getAllGoods(mStoreId, goodsType, links,
							select + " as name,stock_imgPath,presbyopic_style as nameOne,presbyopic_colorNumber as nameTwo,stock_id,stock_type,presbyopic_frameType,o1,price",
							"", object, index);
					mTvGoodsIndex.setText(str);
					ll_index.setVisibility(View.VISIBLE);
				} else if (3 == num) {
					mPresenter.getStockDetail(mZdId, mStoreId, goodsType, str);
				}
				break;
			case 5:
				if (1 == num) {
					index = 2;
					links = str;
					mPresenter.getAllGoods(mStoreId, goodsType, str,
							select + " as name,stock_imgPath,o1 as nameOne,stock_type,price",
							"o1", index);
					mTvGoodsBrand.setText(str);
				} else if (2 == num) {
					index = 3;
					JSONObject object = new JSONObject();
					try {
						object.put("o1", str);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mPresenter.getAllGoods(mStoreId, goodsType, links,
							select + " as name,stock_imgPath,o1 as nameOne,contact_model as nameTwo,stock_id,stock_type,contact_packingType,price",
							"", object, index);
					mTvGoodsIndex.setText(str);
					ll_index.setVisibility(View.VISIBLE);
				} else if (3 == num) {
					mPresenter.getStockDetail(mZdId, mStoreId, goodsType, str);
				}
				break;
			case 6:
				if (1 == num) {
					index = 2;
					links = str;
					JSONObject object = new JSONObject();
					try {
						object.put("caresolution_brand", str);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// sum(numbers) with grouping by rule and model_code gives one row per model,
					// carrying its total quantity.
					mPresenter.getAllGoods(mStoreId, goodsType, "",
							select + " as name,stock_imgPath,sum(numbers) as num,o1 as nameOne,caresolution_rule as nameTwo,stock_id,a.model_code,price",
							"caresolution_rule,model_code", object, index);
					mTvGoodsBrand.setText(str);
				} else if (2 == num) {
					mPresenter.getStockDetail(mZdId, mStoreId, goodsType, str);
				}
				break;
			case 7:
				if (1 == num) {
					index = 2;
					links = str;
					JSONObject object = new JSONObject();
					try {
						object.put("accessory_brand", str);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mPresenter.getAllGoods(mStoreId, goodsType, "",
							select + " as name,stock_imgPath,sum(numbers) as num,category as nameOne,accessory_model as nameTwo,stock_id,a.model_code,price",
							"accessory_model,model_code", object, index);
					mTvGoodsBrand.setText(str);
				} else if (2 == num) {
					mPresenter.getStockDetail(mZdId, mStoreId, goodsType, str);
				}
				break;
			default:
				break;
		}
		refreshSortChip();
	}

	/**
	 * 是否走新流程（品类 1~7）
	 *
	 * @return 新流程
	 */
	public boolean isNewFlow() {
		// True exactly for goodsType 1 to 7.
		return 1 == goodsType
				|| 2 == goodsType
				|| 3 == goodsType
				|| 4 == goodsType
				|| 5 == goodsType
				|| 6 == goodsType
				|| 7 == goodsType;
	}

	/**
	 * 品类 4 走二级流程。
	 */
	public boolean isTwoLevelFlow() {
		return 4 == goodsType;
	}

	/**
	 * 品类的规格字段：4=presbyopic_colorNumber 5=contact_packingType
	 * 6=caresolution_rule 7=minicategory 其余=o1。
	 */
	private String getSpecField() {
		// Types 1, 2, 3 and any unknown type fall back to o1.
		switch (goodsType) {
			case 4:
				return "presbyopic_colorNumber";
			case 5:
				return "contact_packingType";
			case 6:
				return "caresolution_rule";
			case 7:
				return "minicategory";
			default:
				return "o1";
		}
	}

	private String getBrandField() {
		// Type 1 and any unknown type fall back to lens_brand.
		switch (goodsType) {
			case 2:
				return "gframe_brand";
			case 3:
				return "sun_brand";
			case 4:
				return "presbyopic_brand";
			case 5:
				return "contact_brand";
			case 6:
				return "caresolution_brand";
			case 7:
				return "accessory_brand";
			default:
				return "lens_brand";
		}
	}

	/** 当前筛选维度对应的字段；价格维度或序号越界时为空串。 */
	private String getAttrField() {
		List<FilterDim> dims = getFilterDims(goodsType);
		// An out-of-range filterMode also gives "", the same as price; use isPriceMode to tell
		// them apart.
		if (filterMode < 0 || filterMode >= dims.size()) return "";
		FilterDim d = dims.get(filterMode);
		return d.isPrice() ? "" : d.field;
	}

	/** 筛选模式序号是否为「价格」模式。 */
	private boolean isPriceMode() {
		List<FilterDim> dims = getFilterDims(goodsType);
		if (filterMode < 0 || filterMode >= dims.size()) return false;
		return dims.get(filterMode).isPrice();
	}

	private String getModelField() {
		// Type 1 and any unknown type fall back to lens_model.
		switch (goodsType) {
			case 2:
				return "gframe_style";
			case 3:
				return "sun_style";
			case 4:
				return "presbyopic_style";
			case 5:
				return "contact_model";
			case 6:
				return "caresolution_model";
			case 7:
				return "accessory_model";
			default:
				return "lens_model";
		}
	}
}
