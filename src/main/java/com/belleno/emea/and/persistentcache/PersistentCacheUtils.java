package com.belleno.emea.and.persistentcache;

import android.net.Uri;
import android.os.StatFs;

import com.belleno.emea.and.content.LoadPriority.ContentType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Persistent cache utilities class. Provides methods which are not associated with any specific persistent cache instance type.
 */
@Singleton
public class PersistentCacheUtils {

  /**
   * Cache folder path suffix appended to base path to locate cache folder.
   */
  public static final String CACHE_FOLDER = "/folios";

  /**
   * Default constructor.
   */
  @Inject
  public PersistentCacheUtils() {
    // no-op
  }

  /**
   * Path segment naming the overlay resource folder.
   */
  public static final String OVERLAY_RESOURCES = "OverlayResources";

  /**
   * Path segment naming the tile foreground resource folder.
   */
  public static final String STACK_RESOURCES = "StackResources";

  /**
   * Map key for the folio name.
   */
  public static final String FOLIO_NAME = "FolioName";

  /**
   * Map key for the article name.
   */
  public static final String ARTICLE_NAME = "ArticleName";

  /**
   * Map key for the file name without extension.
   */
  public static final String FILE_NAME = "FileName";

  /**
   * Parse given uri to fetch map of folio name, article name and file name based on the content type. The content type decides which resource folder
   * segment is searched for. Returns null for content types other than overlay and tile foreground.
   * 
   * @param uri
   *          uri which points to full path to the resource.
   * @param contentType
   *          type of the content
   * @return
   */
  public Map<String, String> parseUri(Uri uri, ContentType contentType) {
    // Stays null for any content type other than overlay and tile foreground.
    Map<String, String> parsedUriInfo = null;
    if (ContentType.OVERLAY == contentType) {
      parsedUriInfo = parseUriHelper(uri, OVERLAY_RESOURCES);
    } else if (ContentType.TILE_FOREGROUND == contentType) {
      parsedUriInfo = parseUriHelper(uri, STACK_RESOURCES);
    }
    return parsedUriInfo;
  }

  /**
   * Assembles path of folios folder under given base path.
   * 
   * @param cacheBasePath
   *          path to file cache root folder.
   * @return
   */
  public String assembleCachedFolderPath(String cacheBasePath) {
    // CACHE_FOLDER carries the leading slash, e.g. "/data/cache" gives "/data/cache/folios".
    return cacheBasePath + CACHE_FOLDER;
  }

  /**
   * Assembles article path under the folios folder of the given base path.
   * 
   * @param cacheBasePath
   * @param articleName
   * @return
   */
  public String assembleCachedArticlePath(String cacheBasePath, String articleName) {
    return assembleCachedFolderPath(cacheBasePath) + "/" + articleName;
  }

  /**
   * Assembles cached file directory path.
   * 
   * @param contentType
   * @param articlePath
   * @param stackName
   * @return
   */
  public String assembleCachedFileParentDirPath(ContentType contentType, String articlePath, String stackName) {
    String path;
    if (ContentType.OVERLAY == contentType) {
      // The folios folder is appended under the given path, e.g. "/a" and "s1" give
      // "/a/folios/s1/OverlayResources".
      path = assembleCachedFolderPath(articlePath) + "/" + stackName + "/" + PersistentCacheUtils.OVERLAY_RESOURCES;
    } else {
      // Every non-overlay content type lands here, unlike parseUri, which returns null for such
      // types.
      path = assembleCachedFolderPath(articlePath) + "/" + stackName + "/" + PersistentCacheUtils.STACK_RESOURCES;
    }
    return path;
  }

  /**
   * Assembles name of the file which can be used as cache entry from the file name and the page number.
   * 
   * @param fileName
   * @param pageNumber
   * @return
   */
  public String assembleCachedFileName(String fileName, int pageNumber) {
    // E.g. "cover" and page 3 give "cover_page3.png"; the extension matches the PNG format the
    // write task produces.
    return fileName + "_page" + pageNumber + ".png";
  }

  /**
   * Assembles full path of the file which can be used as cache entry.
   * 
   * @param contentType
   * @param folioPath
   * @param stackName
   * @param fileName
   * @param pageNumber
   * @return
   */
  public String assembleCachedFilePath(ContentType contentType, String folioPath, String stackName, String fileName, int pageNumber) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(assembleCachedFileParentDirPath(contentType, folioPath, stackName)).append("/").append(assembleCachedFileName(fileName, pageNumber));
    return stringBuilder.toString();
  }

  /**
   * Returns free space available at given path.
   * 
   * @param path
   * @return
   */
  public double getFreeSpace(final String path) {
    StatFs stat = new StatFs(path);
    long blockSize = stat.getBlockSize();
    long availableBlocks = stat.getAvailableBlocks();
    // StatFs reports in blocks, so bytes are available blocks times block size, multiplied as long
    // before widening to double.
    return availableBlocks * blockSize;
  }

  /**
   * Returns total space available at given path.
   * 
   * @param path
   * @return
   */
  public double getTotalSpace(final String path) {
    StatFs stat = new StatFs(path);
    long blockSize = stat.getBlockSize();
    long totalSize = stat.getBlockCount();
    return totalSize * blockSize;
  }

  /**
   * Helper method to parse given uri; folio and article names are the two segments before the parentXmlTag segment.
   * 
   * @param uri
   * @param parentXmlTag
   * @return
   */
  private Map<String, String> parseUriHelper(Uri uri, String parentXmlTag) {
    List<String> allPathSegment = uri.getPathSegments();
    Map<String, String> parsedUriInfo = null;
    for (int counter = 0; counter < allPathSegment.size(); counter++) {
      String pathSegment = allPathSegment.get(counter);
      // Match is case-insensitive and counts only with at least two segments before it; the first
      // match wins. E.g. [x, f1, a1, OverlayResources, img.png] matches at 3, giving folio "f1"
      // and article "a1".
      if (pathSegment.equalsIgnoreCase(parentXmlTag) && counter >= 2) {
        parsedUriInfo = new HashMap<String, String>();
        final int folioPosition = counter - 2;
        parsedUriInfo.put(FOLIO_NAME, allPathSegment.get(folioPosition));
        parsedUriInfo.put(ARTICLE_NAME, allPathSegment.get(folioPosition + 1));
        break;
      }
    }
    // The last segment is taken whether or not the folder segment matched; a uri with no path
    // segments throws here.
    String fileName = allPathSegment.get(allPathSegment.size() - 1);
    if (fileName.contains(".")) {
      // Only the last extension is removed, e.g. "a.b.png" gives "a.b".
      fileName = fileName.substring(0, fileName.lastIndexOf('.'));
    }
    if (parsedUriInfo == null) {
      // The result therefore always holds FILE_NAME, while the folio and article keys are absent
      // when no folder segment matched.
      parsedUriInfo = new HashMap<String, String>();
    }
    parsedUriInfo.put(FILE_NAME, fileName);
    return parsedUriInfo;
  }

}
