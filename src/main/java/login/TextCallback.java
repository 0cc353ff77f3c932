/*
 * Single-method callback that receives a string of text.
 */
package login;

public interface TextCallback {
    void onText(String text);
}
