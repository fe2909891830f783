/*
 * An empty class that declares no fields or methods.
 */
package web;

public class WebViewHolder {
}
