// Stand-in for the Go DoH library's doh.Token (gomobile binding; the library is not served here):
// the marker interface that the generated proxies doh.Atomic and doh.Summary implement.
package doh;

/**
 * Carries no methods: the Go type has none that Java calls.
 */
public interface Token {
}
