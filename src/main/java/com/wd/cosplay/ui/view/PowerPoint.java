/*
 * Drives an image carousel on a given ViewPager. loadPowerPoint builds one page per image URL,
 * loads each image with Universal Image Loader and adds one indicator dot per page to the given
 * LinearLayout. It then starts a background thread that posts a page index to a Handler every five
 * seconds. Tapping a page opens a browser, a group screen or a post screen, chosen by the link and
 * post-id lists at the same index. Touching the pager pauses rotation, and detaching the pager
 * from the window stops the thread until it is attached again.
 */
package com.wd.cosplay.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.activity.MyGroupObjectActivity_;
import com.wd.cosplay.ui.activity.PostDetailActivity_;
import com.wd.cosplay.ui.adapter.ViewpagerAdapter;

import java.util.ArrayList;

/**
 * 轮播生成
 */
public class PowerPoint implements ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * 定义一个布局
	 */
	private LinearLayout group;
	/**
	 * ViewPager
	 */
	private ViewPager viewpager;

	/**
	 * 图片集合
	 */
	private ArrayList<String> strs;
	// 帖子Id
	private ArrayList<String> postUrl;
	// 非帖子跳接
	private ArrayList<String> linkurl;
	/**
	 * ImageView数组
	 */
	private ImageView[] images;

	/**
	 * 一个View的集合
	 */
	private ArrayList<View> aViews;

	/**
	 * 是否自动轮播
	 */
	private boolean isAutoPlay = true;

	/**
	 * 定义一个整型标示 表示你sleep的时间
	 */
	private final int SLEEPTIME = 5000;

	/**
	 * 定义一个ImageView
	 */
	private ImageView iv;

	/**
	 * 加载 布局到当前的view
	 */
	private LayoutInflater lf;

	private Context mContext;

	/**
	 * 计时器线程，视图离开窗口时结束
	 */
	private Thread timer;

	public PowerPoint(Context context, ViewPager viewpager, LinearLayout group,
					  ArrayList<String> strs,ArrayList<String> posturl) {
		// The linkurl field is still null when this runs, so this form keeps no link list and
		// every tap goes to the post screen.
		init(context, viewpager, group, strs,posturl,linkurl);
	}

	public PowerPoint(Context context, ViewPager viewpager, LinearLayout group,
					  ArrayList<String> strs,ArrayList<String> posturl, ArrayList<String> linkurl) {
		init(context, viewpager, group, strs, posturl,linkurl);
	}

	private void init(Context context, ViewPager viewpager, LinearLayout group,
					  ArrayList<String> strs,ArrayList<String> posturl,ArrayList<String> linkurl) {
		this.mContext = context;
		this.viewpager = viewpager;
		this.group = group;
		this.strs = strs;
		this.postUrl = posturl;
		this.linkurl = linkurl;
		lf = LayoutInflater.from(context);
	}



	/**
	 * load情况
	 */
	public void loadPowerPoint() {
		// An empty image list leaves the pager without an adapter and starts no timer.
		if(strs.size()>0){
			addImage(strs);
			refresh();
		}
	}


	/**
	 * 设置动态ImageView 里面的图片
	 * 
	 */
	public void addImage(ArrayList<String> strs) {
		// Each call builds a fresh page list and adapter, while the dot loop below appends to
		// group without clearing it.
		aViews = new ArrayList<View>();
		/**
		 * 获取一个遍历当前数组的长度
		 */
		for (int i = 0; i < strs.size(); i++) {
			View view = lf.inflate(R.layout.activity_viewpager, null);
			final ImageView img_banner_viewpagger = (ImageView) view.findViewById(R.id.img_banner_viewpagger);

			// Copied into a final local so the click listener keeps this page's index.
			final int position = i;
			try {
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.mipmap.loading_img).showImageOnFail(R.mipmap.loading_img)
						.showImageOnLoading(R.mipmap.loading_img).cacheInMemory(true).cacheOnDisc(true)
						.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
						.displayer(new SimpleBitmapDisplayer()).build();
				// Loads asynchronously; the placeholder shows while loading, on failure and for an
				// empty URL.
				ImageLoader.getInstance().displayImage(strs.get(i), img_banner_viewpagger, options);
				// A non-empty link at this index takes precedence: one containing "http" anywhere
				// opens the browser, and any other value goes as "id" to the group screen. With no
				// link list or an empty entry, the post id at the same index goes to the post
				// screen; links ["", "42"] send page 0 to the post screen and page 1 to the group
				// screen with id 42.
				img_banner_viewpagger.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 非帖子跳转
						//链接跳转
						if (linkurl != null && !"".equals(linkurl.get(position)) && linkurl.get(position) !=null) {
							//链接跳转打开浏览器
							if (linkurl.get(position).contains("http")) {
								openBrowser(linkurl.get(position));
							}else {
								//链接直接打开详情
								Intent intent = new Intent(mContext,
										MyGroupObjectActivity_.class);
								intent.putExtra("id", linkurl.get(position));
								mContext.startActivity(intent);
							}
						} else {
							// 帖子跳转
							Intent intent = new Intent(mContext,PostDetailActivity_.class);
							intent.putExtra("postId", postUrl.get(position));
							mContext.startActivity(intent);
						}
					}
				});

			} catch (Exception e) {
				// A failure while setting up a page is only logged, and the page is still added,
				// possibly without a click action.
				e.printStackTrace();
			}
			aViews.add(view);
		}

		// 添加数据源到适配器中
		viewpager.setAdapter(new ViewpagerAdapter(aViews, mContext));
		// viewpage监听器
		viewpager.setOnPageChangeListener(this);
		viewpager.setOnClickListener(this);

		// 得到ImageView数组 ,小圆点个数
		images = new ImageView[aViews.size()];
		for (int i = 0; i < images.length; i++) {
			iv = new ImageView(mContext);
			// Dot size is in raw pixels, not density-independent units.
			iv.setLayoutParams(new ViewGroup.LayoutParams(23, 23));
			if (i == 0) {
				// 第一个是默认白点
				iv.setBackgroundResource(R.mipmap.content_white_point);
			} else {
				iv.setBackgroundResource(R.mipmap.content_gray_point);
			}
			images[i] = iv;
			group.addView(images[i]);
		}

	}

	/**
	 * 刷新视图
	 */
	public void refresh() {
		// 定义Handler，用于处理计时器线程调用的方法
		Handler handler = new Handler() {
			// 处理计时器调用的方法
			@Override
			public void handleMessage(Message msg) {
				// msg是计时器调用该方法时传递过来的参数
				// 改变viewpage显示的图片
				viewpager.setCurrentItem(msg.arg1);
			}
		};
		/**
		 * 创建新线程，定时切换图片
		 */
		final Runnable turn = new Runnable() {
			Message ms;
			// Index of the next page to post. It lives in the Runnable, so a thread restarted
			// after reattachment continues from the last value.
			int i = 0;

			@Override
			public void run() {
				while (!Thread.currentThread().isInterrupted()) {
					try {
						if (PowerPoint.this.isAutoPlay) {
							// 创建Message
							ms = handler.obtainMessage();
							ms.arg1 = i;
							// 使用Handler发送消息，也就是调用Handler中处理消息的方法
							handler.sendMessage(ms);
							// The sleep comes after the send, so index 0 is posted as soon as the
							// thread starts.
							Thread.sleep(SLEEPTIME);
							/**
							 * 改变数值 保证循环图片
							 */
							if (viewpager.getCurrentItem() > aViews.size()) {
								i = 0;
							} else {
								i = viewpager.getCurrentItem();
							}
							i++;
							if (i > strs.size() - 1) {
								i = 0;
							}

						}
					} catch (InterruptedException e) {
						// 被中断（视图已离开窗口）时结束线程
						return;
					}

				}
			}
		};
		// The Handler belongs to the thread that called refresh, so refresh must run on a thread
		// with a Looper, normally the UI thread.
		timer = new Thread(turn);
		timer.start();
		// 离开窗口时停止计时器，重新显示时再启动
		viewpager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				// Starts a thread only after a detach has cleared the field, so the thread started
				// above is not doubled.
				if (timer == null) {
					timer = new Thread(turn);
					timer.start();
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// The interrupt ends the loop at its next check or inside sleep; clearing the
				// field lets the next attach start a new thread.
				timer.interrupt();
				timer = null;
			}
		});

		viewpager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						isAutoPlay = true;
						break;
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						PowerPoint.this.isAutoPlay = false;
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_OUTSIDE:
					default:
						PowerPoint.this.isAutoPlay = true;
						break;
				}

				// Returning false leaves the event to the ViewPager, so swipes still change pages.
				return false;
			}

		});

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Whites the dot at the selected index and greys all the others.
	 */
	@Override
	public void onPageSelected(int arg0) {
		/**
		 * 循环设置当前页的标记图
		 */
		for (int i = 0; i < images.length; i++) {
			if (i == arg0) {
				images[i].setBackgroundResource(R.mipmap.content_white_point);
			} else {
				images[i].setBackgroundResource(R.mipmap.content_gray_point);
			}
		}

	}

	/**
	 * Page taps are handled by each image's own listener, not here.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * 启动浏览器
	 *
	 * @param url
	 */
	private void openBrowser(String url) {
		// The URL is trimmed before parsing; if no app can view it, startActivity throws
		// ActivityNotFoundException.
		Uri uri = Uri.parse(url.trim());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		mContext.startActivity(intent);
	}

}
