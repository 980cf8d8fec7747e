// Stand-in for b.al, the obfuscated OkHttp request that the maker's OkHttp helper
// (com.galdatia.okhttp) hands its callbacks before a request is sent; no member of it is called.
package b;

public class al {

	final String url;

	public al(String url) {
		this.url = url;
	}
}
