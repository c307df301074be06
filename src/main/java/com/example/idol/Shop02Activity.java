/*
 * Builds one product's detail page for the product id passed in the launching intent. onCreate
 * binds the views and then starts two Volley string requests at once. The picture response fills a
 * ViewPager with a three-dot indicator and a separate detail image. The info response fills title,
 * price, content and postage, and starts a third freight request when its ferightId is not "0".
 * The click handlers read the price kept from the info response, and each user action first checks
 * the user_infoo table and opens MainActivity when it is empty.
 */
package com.example.idol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.example.idol.adpter.MyViewPageAdapter;
import com.example.idol.common.ImageLruCacheManager;
import com.example.idol.common.MyAppLication;
import com.example.idol.db.DBManager;
import com.example.idol.fragment.FixedSpeedScroller;
import com.example.idol.fragment.ShowBigPictrue;
import com.example.idol.utils.JsonUtils;
import com.example.idol.utils.URLUtils;
import com.mrwujay.cascade.model.Freight;
import com.mrwujay.cascade.model.ProductImg;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.afinal.simplecache.ACache;

public class Shop02Activity extends Activity implements OnClickListener   {
	private ViewPager viewPager;
	private List<View> list_view=null;
	private MyViewPageAdapter adapter=null;
	/**
	 * The three indicator dots; dian_0 marks the selected dot and dian_1 the others.
	 */
	private ImageView [] imageViews=null;
	private LinearLayout layout_back;
	private ImageView shoucangImageView;
	private ImageView wodeImageView;
	private Button jiaruButton;
	private RequestQueue queue;
	private ImageLoader loader;
	private TextView titletv,pricetv,commenttv,youfeitv,youfeidetailtv;
	private ImageView img_content;
	private String productId;
	private DBManager manager;
	private String title;
	/**
	 * Stays null until the info response arrives; the shoucang tap sends nothing while it is null.
	 */
	private String price;
	private String userID;
	/**
	 * Starts as "0", the value that skips the freight request; initInformation overwrites it from
	 * the info response.
	 */
	private String ferightId="0";
	private ACache mCache;
	/**
	 * Holds only the view of the last page built in initViewPager; each page inflates its own
	 * NetworkImageView.
	 */
	private NetworkImageView netImageView;
	/**
	 * Full URL of the detail picture; initViewPager sets it just before each loadBitmap call,
	 * which reads it.
	 */
	private String detailUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 让应用主窗口无标题  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
		 WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
		setContentView(R.layout.shopview_02_01);
		manager=new DBManager(getApplicationContext());
		queue=MyAppLication.getQueue(getApplicationContext());
		// Image loads go through the same application request queue as the string requests, with
		// ImageLruCacheManager's single instance as the bitmap cache.
		loader=new ImageLoader(queue, ImageLruCacheManager.getInstance());
		productId=getIntent().getStringExtra("id");
		// initView must run first because every later step and every response callback writes into
		// the views it binds.
		initView();
		// The dots must exist before the pager can fire onPageSelected, which calls resetImageView
		// on this array.
		initImageView();
		initViewPager();
		// The picture and info requests run in parallel, so their responses can arrive in either
		// order.
		initInformation();
	
	}

	private void initImageView() {
		imageViews = new ImageView[3];
		imageViews[0] = (ImageView) findViewById(R.id.image_dian_1_01);
		imageViews[1] = (ImageView) findViewById(R.id.image_dian_2_01);
		imageViews[2] = (ImageView) findViewById(R.id.image_dian_3_01);
		imageViews[0].setImageResource(R.drawable.dian_0);

	}
	//将三个原点的图片全部设置成灰色
		private void resetImageView() {
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[i].setImageResource(R.drawable.dian_1);
			}
		}

	/**
	 * Requests the product's pictures and builds the pages in two passes. The first pass collects
	 * the type "1" entries and sorts them by displayOrder. The second pass walks the unsorted list
	 * again and gives each type "1" entry the next sorted image through the counter m, so the
	 * pages follow displayOrder. For example, entries with displayOrder 3, 1, 2 become pages
	 * showing orders 1, 2, 3.
	 */
	@SuppressWarnings("unchecked")
	private void initViewPager(){
		list_view=new ArrayList<View>();
		Log.i("", "-----"+URLUtils.getProductPictures(productId));
		StringRequest request=new StringRequest(URLUtils.getProductPictures(productId), new Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Each entry in the "data" list is read for the keys type, picture and
				// displayOrder.
				Map<String, Object> map1=JsonUtils.fromJson(response);
				List<Map<String, Object>> list=(List<Map<String, Object>>) map1.get("data");
				final ArrayList<String> imglist=new ArrayList<String>();
				List<ProductImg> mImglist=new ArrayList<ProductImg>();
				for (int i = 0; i <list.size(); i++) {
					if (list.get(i).get("type").toString().equals("1")) {
						ProductImg Img = new ProductImg();
						Img.setImgUrl(list.get(i).get("picture").toString());
						// parseInt throws NumberFormatException inside the callback if
						// displayOrder is not an integer string.
						Img.setDisplayOrder(Integer.parseInt(list.get(i).get("displayOrder").toString()));
						mImglist.add(Img);
					}
				}
				mImglist=getOrderImgList(mImglist);
				for (int i = 0,m=0; i < list.size(); i++) {
					if (list.get(i).get("type").toString().equals("1")) {
						View view=LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_viewpage,null);
						netImageView=(NetworkImageView)view.findViewById(R.id.image_shop02_viewpage);
						netImageView.setDefaultImageResId(R.drawable.xiangqing);
						netImageView.setErrorImageResId(R.drawable.xiangqing);
						// k captures this page's index for its click listener, while m moves on to
						// the next sorted image.
						final int k=m;
						StringBuilder builder=new StringBuilder(URLUtils.imageUrl).append(mImglist.get(m).getImgUrl());
						final String url=builder.toString();
						// imglist gets the URLs in page order, so the position k passed to
						// ShowBigPictrue points at this same image.
						imglist.add(url);
						m++;
						netImageView.setImageUrl(url, loader);
						netImageView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent=new Intent(getApplicationContext(), ShowBigPictrue.class);
								intent.putExtra("position", k);
								intent.putStringArrayListExtra("imglist", imglist);
								// The viewer's returned "position" extra is read back in
								// onActivityResult to move the pager.
								startActivityForResult(intent, 1);
							}
						});
						list_view.add(view);
					} else {
						// Any entry whose type is not "1" overwrites detailUrl and starts its own
						// load into the same img_content view.
						detailUrl=new StringBuilder(URLUtils.imageUrl).append(list.get(i).get("picture").toString()).toString();
						loadBitmap();
					}
				}
				// The adapter is created only after every page has been added to list_view.
				adapter=new MyViewPageAdapter(list_view);
				viewPager.setAdapter(adapter);
				viewPager.setOnPageChangeListener(new OnPageChangeListener(){
					@Override
					public void onPageScrollStateChanged(int arg0) {
						
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
						
					}

					@Override
					public void onPageSelected(int arg0) {
						resetImageView();
						// Pages 0 to 11 light the dot at the page index minus the multiple of 3
						// below it, so page 4 lights dot 1. From page 12 on, every dot stays grey
						// after the reset.
						if (arg0 < 3) {
							imageViews[arg0].setImageResource(R.drawable.dian_0);
						} else if (arg0 >= 3 && arg0 < 6) {
							imageViews[arg0 - 3].setImageResource(R.drawable.dian_0);
						} else if (arg0 >= 6 && arg0 < 9) {
							imageViews[arg0 - 6].setImageResource(R.drawable.dian_0);
						}	else if (arg0 >=9 && arg0 < 12) {
							imageViews[arg0 - 9].setImageResource(R.drawable.dian_0);
						}
					}
					
				});
				// The scroller is replaced only once the pager has its adapter.
				setViewPagerScrollSpeed();
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		});
		// The error listener does nothing, so a failed picture request leaves the pager empty and
		// only the first dot marked.
		queue.add(request);
	
	}
	/**
	 * Requests the product info and fills the text views. The response's data map must carry name,
	 * price, content and ferightId, because toString on a missing key throws inside the callback.
	 */
	private void initInformation(){
		Log.i("", URLUtils.getProductInfoUrl(productId));
		StringRequest request=new StringRequest(URLUtils.getProductInfoUrl(productId), new Listener<String>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(String response) {
				Map<String, Object> map1=JsonUtils.fromJson(response);
				Map<String, Object> map2=(Map<String, Object>) map1.get("data");
				title=map2.get("name").toString();
				titletv.setText(title);
				
				// The price kept here is sent later by the shoucang request.
				price=map2.get("price").toString();
				pricetv.setText("价格："+price);
				
				// The shown postage comes from the "DefaultFreight" object in ACache, once FenLeiActivity
				// has cached it. A product-specific freight response may later overwrite this text.
				mCache=ACache.get(Shop02Activity.this);
				
				// When nothing is cached under this key, the postage text stays as the layout set
				// it.
				Freight def=(Freight)mCache.getAsObject("DefaultFreight");
				if (def!=null) {
					youfeitv.setText("邮费："+def.getStartAmount()+"元");
				}
				youfeidetailtv.setText("(根据音像制品和非音像制品分类，均按地区计价，全部商品满299元包邮不含港澳台)");
				
				commenttv.setText(map2.get("content").toString());
				// A value other than "0" starts initFeright, whose response can replace the
				// postage text set above.
				ferightId=map2.get("ferightId").toString();
				if (!ferightId.equals("0")) {
					initFeright();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
			}
		});
		queue.add(request);
	}

	/**
	 * Fetches the freight rule for ferightId and reads the "freight" map nested under "data".
	 */
	private void initFeright() {
		Log.i("", URLUtils.getProductFreightUrl(ferightId));
		StringRequest request=new StringRequest(URLUtils.getProductFreightUrl(ferightId), new Listener<String>() {

			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(String response) {
				Map<String, Object> map1=JsonUtils.fromJson(response);
				map1=(Map<String, Object>) map1.get("data");
				Log.v("sssssssssssssssss", response);
				Map<String, Object> map2=(Map<String, Object>) map1.get("freight");
				// The freight counts as free only when the parsed free value equals the String
				// "true"; any other value takes the charged branch.
				if (!map2.get("free").equals("true")) {
					Freight fg=new Freight();
					fg.setExQuantity(Integer.parseInt(map2.get("exQuantity").toString()));
					fg.setStartAmount(Integer.parseInt(map2.get("startAmount").toString()));
					fg.setStartQuantity(Integer.parseInt(map2.get("startQuantity").toString()));
					fg.setExAmount(Integer.parseInt(map2.get("exAmount").toString()));
					// The four parsed amounts are cached as a Freight object under the key
					// "youfei".
					mCache = ACache.get(Shop02Activity.this);
					mCache.put("youfei", fg);
					youfeitv.setText("邮费"+map2.get("startAmount").toString()+"元");
					youfeidetailtv.setText("(根据音像制品和非音像制品分类，均按地区计价，全部商品满299元包邮不含港澳台)");
				}else {
					youfeitv.setText("免邮费");
				}
			}
			
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		queue.add(request);
	
	}
	/**
	 * Loads detailUrl through the shared ImageLoader with a maximum size of 400 wide by 4000 high.
	 * It then resizes img_content to the full screen width while keeping the bitmap's aspect
	 * ratio.
	 */
	@SuppressLint("NewApi")
	private void loadBitmap() {
		try {
		final ImageView ivImage = img_content;
		loader.get(detailUrl, new ImageLoader.ImageListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				arg0.printStackTrace();
				ivImage.setImageResource(R.drawable.xiangqing);
			}

			@Override
			public void onResponse(ImageContainer response, boolean arg1) {
				if (ivImage != null){
					// Volley's ImageLoader first calls back with a null bitmap when the image is
					// not cached, so the placeholder shows until the second call delivers the
					// bitmap.
					Bitmap tbm = response.getBitmap();
					if (tbm != null)
					{
						// For a 400x1200 bitmap on a screen 1080 pixels wide, the height becomes
						// 1200*1080/400 = 3240. Multiplying before dividing keeps the integer
						// arithmetic from truncating the ratio early.
						int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
						android.view.ViewGroup.LayoutParams params = img_content.getLayoutParams();
						// scale the height to the screen width, keeping the aspect ratio
						params.height = tbm.getHeight()*screenWidth/tbm.getWidth();
	                    params.width = screenWidth;
	                    img_content.setLayoutParams(params);
						ivImage.setImageBitmap(response.getBitmap());
					} else {
						ivImage.setImageResource(R.drawable.xiangqing);
					}
				}
			}}, 400,4000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the id column of the first row in user_infoo. Both callers reach it only after
	 * getCount shows that the table has rows.
	 */
	private String getUserID(){
		Cursor cursor = manager.queryTable("user_infoo");
		cursor.moveToNext();
		String id = cursor.getString(cursor.getColumnIndex("id"));
		cursor.close();
		return id;
	}
	/**
	 * Binds every view the responses write into, and registers this activity as the click listener
	 * for the back layout, both icons and the cart button.
	 */
	private void initView() {
		layout_back=(LinearLayout)findViewById(R.id.layout_shop2_01_back);
		layout_back.setOnClickListener(this);
		shoucangImageView=(ImageView)findViewById(R.id.image_shop2_01_shoucang);
		shoucangImageView.setOnClickListener(this);
		wodeImageView=(ImageView)findViewById(R.id.image_shop2_01_wode);
		wodeImageView.setOnClickListener(this);
		jiaruButton=(Button)findViewById(R.id.btn_shop2_01_jiarugouwuche);
		jiaruButton.setOnClickListener(this);
		titletv=(TextView)findViewById(R.id.text_shop2_01_title);
		pricetv=(TextView)findViewById(R.id.text_shop2_01_jiage);
		youfeitv=(TextView)findViewById(R.id.text_shop2_01_youfei);
		youfeidetailtv=(TextView)findViewById(R.id.text_shop2_01_youfei_detail);
		commenttv=(TextView)findViewById(R.id.text_shop2_01_mingxi_content);
		viewPager=(ViewPager)findViewById(R.id.viewpage_shop02);
		img_content = (ImageView) findViewById(R.id.img_shop2_01_mingxi_content);
	}

	/**
	 * Each case checks user_infoo first. With no rows, it opens MainActivity and leaves this
	 * screen open underneath.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_shop2_01_back:
			if (manager.getCount("user_infoo")==0) {
				Intent intent=new Intent(getApplicationContext(), MainActivity.class);
				startActivity(intent);
			}else {
			finish();
			}
			break;
		case R.id.image_shop2_01_wode:
			if (manager.getCount("user_infoo")==0) {
				Intent intent=new Intent(getApplicationContext(), MainActivity.class);
				startActivity(intent);
			} else {
				Intent intent=new Intent(getApplicationContext(), HomeActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.image_shop2_01_shoucang:
			if (manager.getCount("user_infoo")==0) {
				Intent intent=new Intent(getApplicationContext(), MainActivity.class);
				startActivity(intent);
			} else if (price != null) {// the price comes with the product's info
				userID=getUserID();
				// Sends productId, userID and price. rspCode "0000" swaps the icon to yishoucang,
				// and any other code toasts rspMsg.
				final StringRequest request=new StringRequest(URLUtils.getAddProductToStoreUrl(productId, userID, price), new Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						Map<String, Object> map=JsonUtils.fromJson(arg0);
						Log.i("", "-----"+map);
						if (map.get("rspCode").toString().equals("0000")) {
							shoucangImageView.setImageResource(R.drawable.yishoucang);
						
						}else {
							Toast.makeText(getApplicationContext(), map.get("rspMsg").toString(), Toast.LENGTH_SHORT).show();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
					}
				});
				queue.add(request);
			}
			break;
		case R.id.btn_shop2_01_jiarugouwuche:
			if (manager.getCount("user_infoo")==0) {
				Intent intent=new Intent(getApplicationContext(), MainActivity.class);
				startActivity(intent);
			} else {
				userID=getUserID();
				// Adds a quantity of "1" to the cart. On success, the button text and background
				// change to show the item was added.
				final StringRequest request=new StringRequest(URLUtils.getProductToCartUrl(productId, userID, "1"), new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Map<String, Object> map1=JsonUtils.fromJson(response);
						if (map1.get("rspCode").toString().equals("0000")) {
							jiaruButton.setText("已加入购物车");
							jiaruButton.setBackgroundResource(R.drawable.yijiaru);
						}else {
							Toast.makeText(getApplicationContext(), map1.get("rspMsg").toString(), Toast.LENGTH_SHORT).show();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
						jiaruButton.setOnClickListener(Shop02Activity.this);
					}
				});
				queue.add(request);
				// The listener is removed as soon as the request is queued, so one tap sends one
				// add-to-cart request; a failed request puts it back.
				jiaruButton.setOnClickListener(null);
				}
			
			break;
		default:
			break;
		}
	}
	/**
	 * Only RESULT_OK is handled and the request code is not checked. A missing position extra
	 * moves the pager to page 0.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			int position=data.getIntExtra("position", 0);
			viewPager.setCurrentItem(position);
			break;
		default:
			break;
		}
	}
	/**
	 * Replaces ViewPager's private mScroller field by reflection with a FixedSpeedScroller. If the
	 * field is missing or cannot be set, the exceptions are swallowed and the default scroller
	 * stays.
	 */
	private void setViewPagerScrollSpeed() {
		try {
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(
					viewPager.getContext());
			mScroller.set(viewPager, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}
	/**
	 * Sorts the list in place by ascending displayOrder and returns the same list.
	 * Collections.sort is stable, so images with equal orders keep their response order.
	 */
	private List<ProductImg> getOrderImgList(List<ProductImg> list) {
		Collections.sort(list, new Comparator<ProductImg>() {
			@Override
			public int compare(ProductImg lhs, ProductImg rhs) {
				Integer o1 = lhs.getDisplayOrder();
				Integer o2 = rhs.getDisplayOrder();
				return o1.compareTo(o2);
			}
		});
		return list;
	}
}
