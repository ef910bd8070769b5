/*
 * Shows a vertical list of strings picked by an integer "type" from the launching Intent, and
 * opens a screen that depends on that type, passing it the tapped string. Launcher.start puts the
 * type into the Intent. init reads it into selectedType, builds the adapter, wires the item click,
 * attaches the list, fills it through one of ten show* methods and then asks for ads. The click
 * handler switches on the same selectedType, so the switch that picks the list and the switch that
 * picks the screen must stay paired for values 0 to 9. Views are fetched through findCachedView,
 * which stores each findViewById result by id.
 */
package com.lantalix.iqrt.connect.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.ResourceIds;
import com.lantalix.iqrt.connect.ad.AdBaseActivity;
import com.lantalix.iqrt.connect.adapters.ChooseItemAdapter;
import com.lantalix.iqrt.connect.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public final class ChooseKtActivity extends AdBaseActivity {
   /**
    * This is the single Launcher instance. Callers write ChooseKtActivity.Companion.start(context,
    * type) because Launcher's constructor is private.
    */
   public static final ChooseKtActivity.Launcher Companion = new ChooseKtActivity.Launcher();
   /**
    * Holds the "type" extra for the life of the screen and decides both which list is shown and
    * which screen a tap opens. It stays 0 when the extra is absent.
    */
   private int selectedType;
   /**
    * Assigned in init before any show* method runs. Those methods dereference it, so calling them
    * earlier would throw a NullPointerException.
    */
   private ChooseItemAdapter adapter;
   /**
    * Created lazily on the first findCachedView call. It maps boxed Integer ids to views.
    */
   private HashMap viewCache;

   /**
    * These static accessors let the anonymous listener in init read private state through an
    * explicit activity argument. They add no logic of their own.
    */
   public static final ChooseItemAdapter getAdapter(ChooseKtActivity activity) {
      return activity.adapter;
   }

   public static final BaseActivity getHostActivity(ChooseKtActivity activity) {
      return activity.mActivity;
   }

   public static final int getSelectedType(ChooseKtActivity activity) {
      return activity.selectedType;
   }

   /**
    * Each show* method sets the top-bar title and replaces the adapter data with a fixed list
    * whose last entry is the same catch-all string in every list. Arrays.asList returns a
    * fixed-size view, so the array is copied into a resizable ArrayList before it is handed to the
    * adapter.
    */
   private final void showPlugBrands() {
      ((QMUITopBarLayout)this.findCachedView(ResourceIds.chooseTopBar)).setTitle("选择插座品牌");
      String[] brands = new String[]{"公牛", "小米", "航嘉", "正泰", "优必克", "罗格朗", "西门子", "德力西", "飞利浦", "施耐德", "其他"};
      this.adapter.setNewInstance(new ArrayList<>(Arrays.asList(brands)));
   }

   private final void showBulbBrands() {
      ((QMUITopBarLayout)this.findCachedView(ResourceIds.chooseTopBar)).setTitle("选择灯泡品牌");
      String[] brands = new String[]{"公牛", "飞利浦", "雷士", "美的", "欧司朗", "松下", "阳光照明", "TCL", "三雄极光", "其他"};
      this.adapter.setNewInstance(new ArrayList<>(Arrays.asList(brands)));
   }

   private final void showDvdBrands() {
      ((QMUITopBarLayout)this.findCachedView(ResourceIds.chooseTopBar)).setTitle("选择DVD品牌");
      String[] brands = new String[]{"飞利浦", "索尼", "先锋", "松下", "杰科", "蓝光", "华录", "先科", "新科", "奇声", "其他"};
      this.adapter.setNewInstance(new ArrayList<>(Arrays.asList(brands)));
   }

   private final void showWaterHeaterBrands() {
      ((QMUITopBarLayout)this.findCachedView(ResourceIds.chooseTopBar)).setTitle("选择热水器品牌");
      String[] brands = new String[]{"史密斯", "海尔", "阿里斯顿", "美的", "西门子", "火王", "帅康", "万和", "万家乐", "其他"};
      this.adapter.setNewInstance(new ArrayList<>(Arrays.asList(brands)));
   }

   private final void showSetTopBoxBrands() {
      ((QMUITopBarLayout)this.findCachedView(ResourceIds.chooseTopBar)).setTitle("选择机顶盒品牌");
      String[] brands = new String[]{"小米", "当贝", "腾讯", "创维", "魅盒", "泰捷", "亿播", "赛米尼", "众龙", "蜂助手", "其他"};
      this.adapter.setNewInstance(new ArrayList<>(Arrays.asList(brands)));
   }

   private final void showAirPurifierBrands() {
      ((QMUITopBarLayout)this.findCachedView(ResourceIds.chooseTopBar)).setTitle("选择空气净化器品牌");
      String[] brands = new String[]{"飞利浦", "松下", "夏普", "亚都", "美的", "霍尼韦尔", "戴森", "小米", "三五二", "其他"};
      this.adapter.setNewInstance(new ArrayList<>(Arrays.asList(brands)));
   }

   private final void showAirConditionerBrands() {
      ((QMUITopBarLayout)this.findCachedView(ResourceIds.chooseTopBar)).setTitle("选择空调品牌");
      // This is the longest list, with 25 entries. The ones at 87 and 57 have 11 entries, showing
      // that list length varies per type.
      String[] brands = new String[]{"格力", "海尔", "美的", "长虹", "志高", "华宝", "科龙", "TCL", "格兰仕", "华凌", "奥克斯", "春兰", "新科", "海信", "新飞", "三星", "三洋", "日立", "惠而浦", "伊莱克斯", "LG", "夏普", "松下", "康佳", "其他"};
      this.adapter.setNewInstance(new ArrayList<>(Arrays.asList(brands)));
   }

   private final void showRobotVacuumBrands() {
      ((QMUITopBarLayout)this.findCachedView(ResourceIds.chooseTopBar)).setTitle("选择扫地机器人品牌");
      String[] brands = new String[]{"斐纳", "艾罗伯特", "戴森", "科沃斯", "飞利浦", "石头", "三星", "美的", "松下", "360", "其他"};
      this.adapter.setNewInstance(new ArrayList<>(Arrays.asList(brands)));
   }

   private final void showTvBrands() {
      ((QMUITopBarLayout)this.findCachedView(ResourceIds.chooseTopBar)).setTitle("选择电视品牌");
      String[] brands = new String[]{"索尼", "长虹", "三星", "创维", "TCL", "康佳", "海信", "海尔", "飞利浦", "厦华", "王牌", "高路华", "金星", "北京", "熊猫", "牡丹", "高士达", "环宇", "海虹", "其他"};
      this.adapter.setNewInstance(new ArrayList<>(Arrays.asList(brands)));
   }

   private final void showProjectorBrands() {
      ((QMUITopBarLayout)this.findCachedView(ResourceIds.chooseTopBar)).setTitle("选择投影仪品牌");
      String[] brands = new String[]{"雅图", "明基", "联想", "宏基", "纽曼", "海尔", "爱普生", "索尼", "日立", "松下", "三洋", "夏普", "普乐士", "日电", "三菱", "佳能", "三星", "戴尔", "富可视", "科视", "优派", "其他"};
      this.adapter.setNewInstance(new ArrayList<>(Arrays.asList(brands)));
   }

   @Override
   protected int getLayoutId() {
      // The view ids read through findCachedView below, such as the top bar, the list and both ad
      // containers, must exist in this layout, or the casts receive null.
      return R.layout.activity_choose_kt;
   }

   @Override
   protected void init() {
      ((QMUITopBarLayout)this.findCachedView(ResourceIds.chooseTopBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // The back arrow only closes this screen and sets no result for the caller.
            ChooseKtActivity.this.finish();
         }
      });
      // A missing extra yields 0. A plain Intent without "type" therefore shows the case-0 list
      // and sends taps to OperateKtActivity.
      this.selectedType = this.getIntent().getIntExtra("type", 0);
      this.adapter = new ChooseItemAdapter();

      // The listener reads selectedType when the tap happens, not when it is registered, using the
      // static accessors.
      this.adapter.setOnItemClickListener(new OnItemClickListener() {
         @Override
         public final void onItemClick(BaseQuickAdapter<?, ?> quickAdapter, View itemView, int position) {
            // Example: type 4 filled the list with the 22 entries from showProjectorBrands.
            // Tapping position 3 passes getItem(3), the fourth string, to
            // OperateTyyActivity.Companion.launch, together with the host activity taken from
            // mActivity.
            switch(ChooseKtActivity.getSelectedType(ChooseKtActivity.this)) {
            case 0: {
               OperateKtActivity.Companion.launch(ChooseKtActivity.getHostActivity(ChooseKtActivity.this),
                     ChooseKtActivity.getAdapter(ChooseKtActivity.this).getItem(position));
               break;
            }
            case 1: {
               OperateTvActivity.Companion.launch(ChooseKtActivity.getHostActivity(ChooseKtActivity.this),
                     ChooseKtActivity.getAdapter(ChooseKtActivity.this).getItem(position));
               break;
            }
            case 2: {
               OperateDvdActivity.Companion.launch(ChooseKtActivity.getHostActivity(ChooseKtActivity.this),
                     ChooseKtActivity.getAdapter(ChooseKtActivity.this).getItem(position));
               break;
            }
            case 3: {
               OperateJdActivity.Companion.launch(ChooseKtActivity.getHostActivity(ChooseKtActivity.this),
                     ChooseKtActivity.getAdapter(ChooseKtActivity.this).getItem(position));
               break;
            }
            case 4: {
               OperateTyyActivity.Companion.launch(ChooseKtActivity.getHostActivity(ChooseKtActivity.this),
                     ChooseKtActivity.getAdapter(ChooseKtActivity.this).getItem(position));
               break;
            }
            case 5: {
               OperateSdActivity.Companion.launch(ChooseKtActivity.getHostActivity(ChooseKtActivity.this),
                     ChooseKtActivity.getAdapter(ChooseKtActivity.this).getItem(position));
               break;
            }
            case 6: {
               OperateHotActivity.Companion.launch(ChooseKtActivity.getHostActivity(ChooseKtActivity.this),
                     ChooseKtActivity.getAdapter(ChooseKtActivity.this).getItem(position));
               break;
            }
            case 7: {
               OperateCzActivity.Companion.launch(ChooseKtActivity.getHostActivity(ChooseKtActivity.this),
                     ChooseKtActivity.getAdapter(ChooseKtActivity.this).getItem(position));
               break;
            }
            case 8: {
               OperateDpActivity.Companion.launch(ChooseKtActivity.getHostActivity(ChooseKtActivity.this),
                     ChooseKtActivity.getAdapter(ChooseKtActivity.this).getItem(position));
               break;
            }
            case 9: {
               OperateJhActivity.Companion.launch(ChooseKtActivity.getHostActivity(ChooseKtActivity.this),
                     ChooseKtActivity.getAdapter(ChooseKtActivity.this).getItem(position));
               break;
            }
            // The fill switch below also skips types outside 0 to 9, so no show* method loads data
            // for them.
            default:
               break;
            }

         }
      });
      // The layout manager and adapter are set before the fill switch, so the data swap done by
      // the show* method lands on a list that is already attached.
      RecyclerView listView = (RecyclerView)this.findCachedView(ResourceIds.list);
      // Vertical and not reversed, so index 0 sits at the top and the rows follow the order of the
      // string arrays.
      listView.setLayoutManager(new LinearLayoutManager(this.mActivity, RecyclerView.VERTICAL, false));
      listView.setAdapter(this.adapter);
      // Case n here pairs with case n in the click switch, for example 0 with
      // showAirConditionerBrands and OperateKtActivity. Reordering one switch without the other
      // would send taps on one list to another type's screen.
      switch(this.selectedType) {
      case 0:
         this.showAirConditionerBrands();
         break;
      case 1:
         this.showTvBrands();
         break;
      case 2:
         this.showDvdBrands();
         break;
      case 3:
         this.showSetTopBoxBrands();
         break;
      case 4:
         this.showProjectorBrands();
         break;
      case 5:
         this.showRobotVacuumBrands();
         break;
      case 6:
         this.showWaterHeaterBrands();
         break;
      case 7:
         this.showPlugBrands();
         break;
      case 8:
         this.showBulbBrands();
         break;
      case 9:
         this.showAirPurifierBrands();
         break;
      default:
         break;
      }

      // Runs last, after the list is filled. It passes the ad container and the banner container,
      // both looked up through the cache.
      this.showAdsIfDue((FrameLayout)this.findCachedView(ResourceIds.adContainer), (FrameLayout)this.findCachedView(ResourceIds.bannerContainer));
   }

   // Looks a view up by id once and keeps it for later calls.
   public View findCachedView(int id) {
      // The cache is built on first use rather than when the object is constructed.
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(id);
      // A null findViewById result is stored as well, but get then returns null again. An id that
      // is not in the layout is therefore looked up anew on every call, and the caller receives
      // null.
      if (view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   /**
    * Only reachable through Companion.
    */
   public static final class Launcher {
      private Launcher() {
      }

      /**
       * Builds an explicit Intent for this activity and starts it from the given Context.
       */
      public final void start(Context context, int type) {
         Intent intent = new Intent(context, ChooseKtActivity.class);
         // The key "type" must match the getIntExtra key in init. Any int is accepted here, and
         // values outside 0 to 9 load no data and make taps do nothing.
         intent.putExtra("type", type);
         context.startActivity(intent);
      }
   }
}
