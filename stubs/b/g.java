// Stand-in for b.g, the obfuscated OkHttp call that the maker's OkHttp helper
// (com.galdatia.okhttp) hands its callbacks with a failure; no member of it is called.
package b;

public class g {

	final al request;

	public g(al request) {
		this.request = request;
	}
}
