/*
 * Parses folio XML with the DOM parser into the folio model. readTopLevelFolioXml builds a Folio
 * of article descriptors, and readArticleFolioXml builds one article's portrait and landscape
 * tiles. Each overlay element goes through overlay(), which switches on the type, recurses into
 * multistate states and turns a slideshow into a multi-state overlay. setFields copies every
 * remaining attribute into a public field of the same name by reflection. Adding a simple public
 * field to a descriptor or overlay therefore makes it readable without touching this class. All
 * failures surface as FolioReaderException.
 */
package com.belleno.emea.and.foliomodel.parser;

import android.graphics.Rect;
import android.net.Uri;

import com.belleno.emea.and.foliomodel.Asset;
import com.belleno.emea.and.foliomodel.ButtonOverlay;
import com.belleno.emea.and.foliomodel.Dimension;
import com.belleno.emea.and.foliomodel.HyperlinkOverlay;
import com.belleno.emea.and.foliomodel.ImageOverlay;
import com.belleno.emea.and.foliomodel.ImageSequenceOverlay;
import com.belleno.emea.and.foliomodel.MultiStateOverlay;
import com.belleno.emea.and.foliomodel.OnEventOverlayBinding;
import com.belleno.emea.and.foliomodel.OpenLinkAction;
import com.belleno.emea.and.foliomodel.Overlay;
import com.belleno.emea.and.foliomodel.PdfAsset;
import com.belleno.emea.and.foliomodel.RasterAsset;
import com.belleno.emea.and.foliomodel.ScrollableFrameOverlay;
import com.belleno.emea.and.foliomodel.TargetDimension;
import com.belleno.emea.and.foliomodel.Tile;
import com.belleno.emea.and.foliomodel.VideoOverlay;
import com.belleno.emea.and.foliomodel.WebviewOverlay;
import com.belleno.emea.and.model.Folio;
import com.belleno.emea.and.model.vo.ArticleDescriptor;
import com.belleno.emea.and.model.vo.FolioDescriptor;
import com.belleno.emea.and.utils.Version;
import com.google.common.primitives.Primitives;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the two Folio.xml files of a folio.
 * <p>
 * Top level: {@code <folio id orientation ...><article id [folder]/>...</folio>}; an article's folder is
 * its id unless folder says otherwise.
 * <p>
 * Article: {@code <article id orientations ...><portrait><tile asset width height><overlay .../>...</tile>
 * </portrait><landscape>...</landscape></article>}. A tile is one page (asset a PNG/JPEG or, ending in
 * ".pdf", page "page" (0-based) of a PDF); its overlays sit in that orientation with bounds="x,y,width,height"
 * in page pixels. Overlay type (OverlayType, lower case) and its own attributes and children:
 * image asset [thumbnail]; hyperlink uri [up] [down]; button [normal] [down] with {@code <binding event
 * uri/>}; multistate with {@code <state><overlay/>...</state>}; slideshow with {@code <image id asset/>}
 * [displayBounds]; webview uri; video uri; scrollable_frame asset width height; image_sequence with
 * {@code <frame asset/>}. File names are relative to the article folder; a uri with a scheme is taken as is.
 * <p>
 * Any other attribute named like a public field of the descriptor or overlay (String, number, boolean,
 * enum name, TargetDimension "WxH", Version) sets that field. Enum values are case-insensitive.
 */
@Singleton
public class FolioXmlReader {

    @Inject
    public FolioXmlReader() {
    }

    /**
     * Builds the folio descriptor from the root element, then one ArticleDescriptor for each
     * direct article child, in document order.
     */
    public Folio readTopLevelFolioXml(InputStream input, Uri rootUri) throws FolioReaderException {
        Element root = parse(input, "folio");
        FolioDescriptor folio = new FolioDescriptor();
        // Only presence is checked here; the values reach the descriptor through setFields like
        // any other attribute.
        required(root, "id");
        required(root, "orientation");
        setFields(folio, root);
        folio.root = new File(rootUri.getPath());
        for (Element element : children(root, "article")) {
            ArticleDescriptor article = new ArticleDescriptor();
            setFields(article, element);
            // Assigned after setFields, so the id always comes from the required attribute, and a
            // missing id throws.
            article.id = required(element, "id");
            // The index is the article's position: the first article gets 0 and the third gets 2.
            article.index = folio.articleDescriptors.size();
            // A folder attribute, when present, names the article folder under the folio root;
            // otherwise the id does. For example, id "intro" without folder gives root/intro.
            article.root = new File(folio.root, element.hasAttribute("folder") ? element.getAttribute("folder") : article.id);
            folio.articleDescriptors.add(article);
        }
        return new Folio(folio);
    }

    /**
     * rootDir is the article folder that every relative asset and link resolves against.
     */
    public ArticleDescriptor readArticleFolioXml(InputStream input, File rootDir) throws FolioReaderException {
        Element root = parse(input, "article");
        ArticleDescriptor article = new ArticleDescriptor();
        required(root, "id");
        required(root, "orientations");
        setFields(article, root);
        article.root = rootDir;
        // If several portrait elements appear, the tiles of the last one win. With none, the
        // portrait tiles and page count are not set here.
        for (Element element : children(root, "portrait")) {
            article.portraitTiles = tiles(element, rootDir, true);
            // The page count is the number of tile children, one page per tile.
            article.portraitPages = article.portraitTiles.size();
        }
        for (Element element : children(root, "landscape")) {
            article.landscapeTiles = tiles(element, rootDir, false);
            article.landscapePages = article.landscapeTiles.size();
        }
        return article;
    }

    private List<Tile> tiles(Element parent, File dir, boolean portrait) throws FolioReaderException {
        List<Tile> tiles = new ArrayList<Tile>();
        // Each tile needs asset, width and height attributes. The width and height become the
        // asset's declared size.
        for (Element element : children(parent, "tile")) {
            Tile tile = new Tile();
            tile.asset = asset(dir, element, "asset", new Dimension(integer(element, "width"), integer(element, "height")));
            for (Element overlay : children(element, "overlay")) {
                tile.overlays.add(overlay(overlay, dir, portrait));
            }
            tiles.add(tile);
        }
        return tiles;
    }

    private Overlay overlay(Element element, File dir, boolean portrait) throws FolioReaderException {
        // Every overlay needs id, bounds and type; a missing one throws with the element and
        // attribute named.
        String id = required(element, "id");
        Rect bounds = rect(required(element, "bounds"));
        // The size is taken from the bounds: "10,20,300,200" gives 300x200. It serves as the
        // declared size of image, button and frame assets.
        Dimension size = new Dimension(bounds.width(), bounds.height());
        // The type is matched case-insensitively, so "hyperlink" selects HYPERLINK; an unknown
        // name throws.
        OverlayType type = (OverlayType) convert(OverlayType.class, required(element, "type"));
        Overlay overlay;
        switch (type) {
            case IMAGE:
                overlay = image(id, asset(dir, element, "asset", size),
                        element.hasAttribute("thumbnail") ? asset(dir, element, "thumbnail", size) : null, portrait);
                break;
            case HYPERLINK:
                HyperlinkOverlay hyperlink = new HyperlinkOverlay(id);
                // The hyperlink uri is parsed as written, without link(), so a relative value does
                // not become a file Uri. Only the up and down images go through link().
                hyperlink.uri = Uri.parse(required(element, "uri"));
                hyperlink.upStateAssetUri = element.hasAttribute("up") ? link(dir, element.getAttribute("up")) : null;
                hyperlink.downStateAssetUri = element.hasAttribute("down") ? link(dir, element.getAttribute("down")) : null;
                overlay = hyperlink;
                break;
            case BUTTON:
                ButtonOverlay button = new ButtonOverlay(id);
                Asset normal = element.hasAttribute("normal") ? asset(dir, element, "normal", size) : null;
                Asset down = element.hasAttribute("down") ? asset(dir, element, "down", size) : null;
                // Only the assets of the orientation being read are set; the other orientation's
                // pair stays null.
                if (portrait) {
                    button.portraitNormalAsset = normal;
                    button.portraitDownAsset = down;
                } else {
                    button.landscapeNormalAsset = normal;
                    button.landscapeDownAsset = down;
                }
                for (Element child : children(element, "binding")) {
                    // Each binding needs an event and a uri. parseBoolean is true only for "true"
                    // in any case, so a missing or different value means no dialog.
                    OnEventOverlayBinding binding = new OnEventOverlayBinding(
                            (OnEventOverlayBinding.Type) convert(OnEventOverlayBinding.Type.class, required(child, "event")));
                    binding.action = new OpenLinkAction(Uri.parse(required(child, "uri")),
                            Boolean.parseBoolean(child.getAttribute("requestNavigationConfirmation")));
                    button.bindings.add(binding);
                }
                overlay = button;
                break;
            case MULTISTATE:
                MultiStateOverlay multiState = new MultiStateOverlay(id);
                // States and their overlays keep document order. Nested overlays are read with the
                // same folder and orientation, and a nested multistate recurses again.
                for (Element child : children(element, "state")) {
                    MultiStateOverlay.State state = new MultiStateOverlay.State();
                    for (Element stateOverlay : children(child, "overlay")) {
                        state.overlays.add(overlay(stateOverlay, dir, portrait));
                    }
                    multiState.states.add(state);
                }
                overlay = multiState;
                break;
            case SLIDESHOW:
                SlideshowOverlay slideshow = new SlideshowOverlay(id);
                SlideshowOverlay.Layout layout = new SlideshowOverlay.Layout();
                // Without displayBounds the images fill the whole overlay: a 300x200 overlay gives
                // display bounds from 0,0 to 300,200. Each image's declared size is the display
                // size.
                layout.displayBounds = element.hasAttribute("displayBounds")
                        ? rect(element.getAttribute("displayBounds")) : new Rect(0, 0, size.width, size.height);
                // The map keeps insertion order for the states. A repeated image id replaces the
                // earlier asset but keeps its first position.
                LinkedHashMap<String, Asset> assets = new LinkedHashMap<String, Asset>();
                Dimension imageSize = new Dimension(layout.displayBounds.width(), layout.displayBounds.height());
                for (Element child : children(element, "image")) {
                    assets.put(required(child, "id"), asset(dir, child, "asset", imageSize));
                }
                if (portrait) {
                    slideshow.portraitAssets = assets;
                    slideshow.portraitLayout = layout;
                } else {
                    slideshow.landscapeAssets = assets;
                    slideshow.landscapeLayout = layout;
                }
                overlay = slideshow;
                break;
            case WEBVIEW:
                WebviewOverlay web = new WebviewOverlay(id);
                // Unlike the hyperlink uri, web and video uris pass through link(), so a bare file
                // name becomes a file Uri in the article folder.
                web.uri = link(dir, required(element, "uri"));
                overlay = web;
                break;
            case VIDEO:
                VideoOverlay video = new VideoOverlay(id);
                video.uri = link(dir, required(element, "uri"));
                overlay = video;
                break;
            case SCROLLABLE_FRAME:
                ScrollableFrameOverlay frame = new ScrollableFrameOverlay(id);
                // The content size comes from the element's width and height; the bounds only give
                // the visible frame.
                frame.content = asset(dir, element, "asset", new Dimension(integer(element, "width"), integer(element, "height")));
                overlay = frame;
                break;
            // Any type not matched above is read as an image sequence from its frame children,
            // each frame sized like the bounds.
            default:
                ImageSequenceOverlay sequence = new ImageSequenceOverlay(id);
                for (Element child : children(element, "frame")) {
                    sequence.frames.add(asset(dir, child, "asset", size));
                }
                overlay = sequence;
                break;
        }
        // Reflection runs after construction, so attributes such as autoStart, loopCount or
        // requestNavigationConfirmation override the field defaults. Uri, Rect and collection
        // fields are not simple types and stay as set above.
        setFields(overlay, element);
        // Bounds are stored only for the orientation being read, so one parse fills half of the
        // bounds pair.
        if (portrait) {
            overlay.portraitBounds = bounds;
        } else {
            overlay.landscapeBounds = bounds;
        }
        // A slideshow is replaced here by an equivalent multi-state overlay, so callers never
        // receive a SlideshowOverlay.
        return overlay instanceof SlideshowOverlay ? multiState((SlideshowOverlay) overlay, portrait) : overlay;
    }

    /**
     * A slideshow becomes a multi-state overlay with one state per image, each an image overlay over the
     * display bounds.
     */
    private static MultiStateOverlay multiState(SlideshowOverlay slideshow, boolean portrait) {
        MultiStateOverlay multiState = new MultiStateOverlay(slideshow.id);
        // The id, bounds, description and playback settings carry over unchanged.
        multiState.portraitBounds = slideshow.portraitBounds;
        multiState.landscapeBounds = slideshow.landscapeBounds;
        multiState.contentDescriptionForAutomation = slideshow.contentDescriptionForAutomation;
        multiState.autoStart = slideshow.autoStart;
        multiState.autoStartDelay = slideshow.autoStartDelay;
        multiState.autoTransitionDuration = slideshow.autoTransitionDuration;
        multiState.loopCount = slideshow.loopCount;
        multiState.tapEnabled = slideshow.tapEnabled;
        // Only the orientation being read is converted, and its layout's display bounds become
        // every image's bounds.
        SlideshowOverlay.Layout layout = portrait ? slideshow.portraitLayout : slideshow.landscapeLayout;
        for (Map.Entry<String, Asset> entry : (portrait ? slideshow.portraitAssets : slideshow.landscapeAssets).entrySet()) {
            MultiStateOverlay.State state = new MultiStateOverlay.State();
            // Each image takes its id from the map key and gets no thumbnail.
            ImageOverlay image = image(entry.getKey(), entry.getValue(), null, portrait);
            // The image bounds are set only in the current orientation and are relative to the
            // multi-state overlay.
            image.portraitBounds = portrait ? layout.displayBounds : null;
            image.landscapeBounds = portrait ? null : layout.displayBounds;
            state.overlays.add(image);
            multiState.states.add(state);
        }
        // reverseImageOrder, set from an attribute by setFields, flips the order once all states
        // exist, so the last image becomes the first state.
        if (slideshow.reverseImageOrder) {
            Collections.reverse(multiState.states);
        }
        return multiState;
    }

    private static ImageOverlay image(String id, Asset asset, Asset thumbnail, boolean portrait) {
        ImageOverlay image = new ImageOverlay(id);
        if (portrait) {
            image.portraitAsset = asset;
            image.portraitPdfThumbnail = thumbnail;
        } else {
            image.landscapeAsset = asset;
            image.landscapePdfThumbnail = thumbnail;
        }
        return image;
    }

    /**
     * The file name is required and resolved against the article folder. A name ending in .pdf, in
     * any case, gives a PdfAsset whose page defaults to 0; anything else gives a RasterAsset.
     */
    private static Asset asset(File dir, Element element, String name, Dimension size) throws FolioReaderException {
        String file = required(element, name);
        Uri uri = Uri.fromFile(new File(dir, file));
        if (file.toLowerCase(Locale.US).endsWith(".pdf")) {
            return new PdfAsset(uri, size, element.hasAttribute("page") ? integer(element, "page") : 0);
        }
        return new RasterAsset(uri, size);
    }

    /** A uri with a scheme as is, otherwise a file of the article folder. */
    private static Uri link(File dir, String value) {
        return value.contains("://") ? Uri.parse(value) : Uri.fromFile(new File(dir, value));
    }

    private static Rect rect(String value) throws FolioReaderException {
        // Example: "10, 20, 300, 200" splits into four trimmed numbers and gives left 10, top 20,
        // right 310 and bottom 220. Anything other than four parts throws.
        String[] parts = value.split(",");
        if (parts.length != 4) {
            throw new FolioReaderException("Invalid bounds: " + value);
        }
        int[] v = new int[4];
        for (int i = 0; i < 4; i++) {
            v[i] = (Integer) convert(Integer.class, parts[i].trim());
        }
        return new Rect(v[0], v[1], v[0] + v[2], v[1] + v[3]);
    }

    private static int integer(Element element, String name) throws FolioReaderException {
        // Parsing goes through convert, so "abc" throws a FolioReaderException rather than a
        // NumberFormatException.
        return (Integer) convert(Integer.class, required(element, name));
    }

    private static String required(Element element, String name) throws FolioReaderException {
        if (!element.hasAttribute(name)) {
            throw new FolioReaderException("<" + element.getTagName() + "> lacks the attribute " + name);
        }
        return element.getAttribute(name);
    }

    /** Sets each attribute named like a public field of a simple type on target. */
    private static void setFields(Object target, Element element) throws FolioReaderException {
        // getField finds public fields only, inherited ones included; an attribute with no such
        // field is ignored.
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            Field field;
            try {
                field = target.getClass().getField(attribute.getNodeName());
            } catch (NoSuchFieldException e) {
                continue;
            }
            // Primitive fields are wrapped first, so an int field is converted as Integer and a
            // boolean as Boolean.
            Class<?> type = Primitives.wrap(field.getType());
            if (type.isEnum() || type == String.class || type == TargetDimension.class || type == Version.class
                    || Primitives.isWrapperType(type)) {
                try {
                    // A conversion error throws FolioReaderException. Setting a final field fails
                    // with IllegalAccessException, which is also reported as FolioReaderException.
                    field.set(target, convert(type, attribute.getNodeValue()));
                } catch (IllegalAccessException e) {
                    throw new FolioReaderException(e);
                }
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Class<?> type, String value) throws FolioReaderException {
        try {
            // Any failure below, including exceptions thrown inside valueOf, becomes a
            // FolioReaderException naming the value and the target type.
            if (type == String.class) {
                return value;
            }
            if (type == Version.class) {
                return new Version(value);
            }
            if (type == TargetDimension.class) {
                return TargetDimension.fromString(value);
            }
            if (type.isEnum()) {
                // Names are upper-cased in the US locale before lookup, so "landscape_only"
                // matches LANDSCAPE_ONLY whatever the device locale.
                return Enum.valueOf((Class) type, value.toUpperCase(Locale.US));
            }
            // Wrapper types use their static valueOf(String): "12" gives Integer 12, "2.5" gives
            // Float 2.5, and Boolean gives true only for "true" in any case.
            return type.getMethod("valueOf", String.class).invoke(null, value);
        } catch (Exception e) {
            throw new FolioReaderException("Invalid value \"" + value + "\" for " + type.getSimpleName());
        }
    }

    private static Element parse(InputStream input, String rootName) throws FolioReaderException {
        Element root;
        try {
            // Parser and I/O errors are wrapped as the cause. The factory keeps its defaults, so
            // namespaces are not processed.
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input).getDocumentElement();
        } catch (Exception e) {
            throw new FolioReaderException(e);
        }
        // The root tag must match exactly, so a top-level file passed to readArticleFolioXml fails
        // here.
        if (!root.getTagName().equals(rootName)) {
            throw new FolioReaderException("Root element is not <" + rootName + ">");
        }
        return root;
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> elements = new ArrayList<Element>();
        // Only direct children with an exactly matching tag are kept, in document order. Text and
        // comment nodes are skipped, and no match gives an empty list.
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && node.getNodeName().equals(name)) {
                elements.add((Element) node);
            }
        }
        return elements;
    }
}
