/*
 * Base for list bundles whose labels embed mnemonics; its getters return a label with the mnemonic
 * stripped, or the mnemonic's key code.
 */
package oracle.dmt.dm4j;

import java.util.ListResourceBundle;

import oracle.bali.share.nls.StringUtils;

public abstract class DM4JListResourceBundle extends ListResourceBundle  {
    public String getStringNoMnemonic(String key) {
        return StringUtils.stripMnemonic(super.getString(key));
    }

    public int getMnemonic(String key) {
        return StringUtils.getMnemonicKeyCode(super.getString(key));
    }
}
