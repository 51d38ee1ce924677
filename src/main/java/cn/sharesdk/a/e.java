/*
 * Sorts the selected entries into three paths. Special items run their own click listener.
 * Platforms that can be shared directly, because b is set or g.a accepts them, are given a copy of
 * the share params and handed to the dispatcher e_3. All other platforms open an EditPage loaded
 * by reflection, whose results return through f to e_3. The flag g_2 records a cancel, so that a()
 * reports event 2 to the framework's e. The fields a and e_3 are read directly, so a_(HashMap) and
 * a(h) need to be called before entries are shared.
 */
package cn.sharesdk.a;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.u;
import android.view.KeyEvent;
import android.view.View;

import cn.sharesdk.framework.b_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class e extends com.mob.tools.a_2{

	protected HashMap<String, Object> a;
	/**
	 * When true, every selected platform skips the editor and goes straight to e_3.
	 */
	protected boolean b;
	protected h e_3;
	protected ArrayList<a_2> c;
	private boolean g_2 = false;
	private u i;
	private View h;
	private boolean j = false;
	public HashMap<String,String> d;

	// 可直接分享的平台交给 e_3 分发，其余平台打开编辑页
	protected final void a(View v, List<Object> names) {
		HashMap<b_2, HashMap<String, Object>> shareData = new HashMap<b_2, HashMap<String, Object>>();
		List<b_2> editList = new ArrayList<b_2>();

		for (Object object : names) {

			if ((object instanceof a_2)) {
				((a_2) object).listener.onClick(v);
				continue;
			}
			
			b_2 pf = (b_2) object;
			String platformName = pf.getName();
			if (b || g.a(pf)) {
				// Each platform gets its own copy of the params, so putting "platform" changes
				// neither the shared map a nor other platforms' entries.
				HashMap<String, Object> params = new HashMap<String, Object>(this.a);
				params.put("platform", platformName);
				shareData.put(pf, params);
			} else {
				editList.add(pf);
			}
		}
		if (shareData.size() > 0)
			e_3.a(shareData);

		if (editList.size() > 0) {
			a(f(), editList);

		}
		e();
	}
	
	
	private void a(Context context, List<b_2> paltforms) {
		cn.sharesdk.framework.e.a(3, null);
		// The class name comes from the runtime class's package, so a subclass in another package
		// looks for its EditPage there.
		String pageName = getClass().getPackage().getName() + "." + "EditPage";
		b tempPage; 
		try{
			// Any failure to load, instantiate or cast the class is printed, and the editor is
			// then skipped.
			tempPage = (b)Class.forName(pageName).newInstance();
		} catch(Exception e){
			e.printStackTrace();
			return;
		}
		tempPage.a(this.a, paltforms);
		// f receives the editor's result and forwards the edited params to e_3.
		tempPage.a(context,null,new f(this));
	}
	
	

	@Override
	public final void a(Context context, Intent intent) {
		super.a(context, intent);
	}

	// 打开编辑页编辑单个平台的分享内容
	public final void a(Context context, b_2 platform) {
		ArrayList<b_2> p = new ArrayList<b_2>(1);
		p.add(platform);
		a(context, p);
	}

	public final void b(boolean editable) {
		this.b = editable;
	}

	public final void b(HashMap<String, String> params) {
		this.d = params;
	}

	public final void c(boolean forceEdit) {
		this.j = forceEdit;
	}

	public final View c() {
		return h;
	}

	public final void a(View customLogo) {
		this.h = customLogo;
	}



	public final void a_(HashMap<String, Object> extras) {
		this.a = extras;
	}

	public final void a(u listener) {
		this.i = listener;
	}

	public final void a(
			ArrayList<a_2> specialItems) {
		this.c = specialItems;
	}

	public final void a(h dispatcher) {
		this.e_3 = dispatcher;
	}

	protected final void a(boolean canceled) {
		// Any call, whatever canceled is, marks the page as canceled for a().
		this.g_2 = true;
	}

	@Override
	public boolean a() {
		// Event 2 is reported only when a cancel was recorded by a(boolean) or by the back key.
		if (this.g_2) {
			cn.sharesdk.framework.e.a(2, null);
		}
		return super.a();
	}

	@Override
	public final boolean a(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.g_2 = true;
		}
		return super.a(keyCode, event);
	}

	@Override
	public void b() {
		super.b();
		// The cancel flag is cleared here; when no dispatcher is set, e() runs at once.
		this.g_2 = false;
		if (this.e_3 == null) {
			e();
		}
	}

	
}
