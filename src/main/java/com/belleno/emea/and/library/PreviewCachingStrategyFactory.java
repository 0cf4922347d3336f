/*
 * Singleton holding the injected FolioPreviewProvider, so every PreviewCachingStrategy it creates
 * for a CoverGridView shares that one provider.
 */
package com.belleno.emea.and.library;

import com.belleno.emea.and.library.preview.FolioPreviewProvider;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PreviewCachingStrategyFactory
{
    @Inject
    FolioPreviewProvider _folioPreviewProvider;

    @Inject
    public PreviewCachingStrategyFactory()
    {
    }

    public PreviewCachingStrategy create(CoverGridView view)
    {
        return new PreviewCachingStrategy(view, _folioPreviewProvider);
    }
}
