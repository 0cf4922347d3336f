/*
 * Mutable button data that FolioXmlReader fills. Bindings start as an empty list, never null. Only
 * the asset pair of the orientation being read is set, and an absent normal or down attribute
 * leaves that asset null.
 */
package com.belleno.emea.and.foliomodel;

import java.util.ArrayList;
import java.util.List;

/**
 * A button showing its normal asset, its down asset while pressed, and running its bindings.
 */
public class ButtonOverlay extends Overlay {
    public List<OnEventOverlayBinding> bindings = new ArrayList<OnEventOverlayBinding>();
    public Asset portraitNormalAsset;
    public Asset landscapeNormalAsset;
    public Asset portraitDownAsset;
    public Asset landscapeDownAsset;

    public ButtonOverlay(String id) {
        super(id);
    }
}
