/*
 * Maps these lookups onto i's static methods: a(int) calls i.b() and always returns null,
 * a(String, int) converts the elements of i.d(), and a(int, int, Bundle) returns i.c().
 */
package android.support.v4.view.a;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

class o {
    final i a;

    o(k parent, i provider) {
        this.a = provider;
    }

    public Object a(int id) {
        i.b();
        return null;
    }

    public List<Object> a(String text, int id) {
        List list = i.d();
        // A null list from i.d() is passed on as null rather than as an empty list.
        if (list == null) {
            return null;
        }
        List arrayList = new ArrayList();
        int size = list.size();
        for (int index = 0; index < size; index++) {
            // Each element is cast to a and replaced by the value its a() returns, keeping the
            // original order.
            arrayList.add(((a) list.get(index)).a());
        }
        return arrayList;
    }

    public boolean a(int id, int action, Bundle bundle) {
        return i.c();
    }
}
