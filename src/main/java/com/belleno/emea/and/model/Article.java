/*
 * Stored as an ORMLite row for one article of a folio. The package constructor builds it from a
 * parsed ArticleDescriptor; ORMLite uses the no-argument one, after which Folio.postConstruct sets
 * its folio. It keeps the article's folder, order index, section, expected download size, MD5 and
 * priority, and LibraryUpdate may overwrite size and MD5 through setDownloadInfo. Keyed mutators
 * go through checkKey and announce changes on the inherited change signal.
 */
package com.belleno.emea.and.model;

import com.belleno.emea.and.foliomodel.SupportedOrientations;
import com.belleno.emea.and.model.vo.ArticleDescriptor;
import com.belleno.emea.and.model.vo.DownloadPriority;
import com.belleno.emea.and.persistence.PersistenceManager;
import com.belleno.emea.and.signal.SignalFactory;
import com.belleno.emea.and.utils.ModificationKey;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.sql.SQLException;

import javax.inject.Inject;

/**
 * An article of a folio: a folder with its own Folio.xml, whose parsed descriptor is applied
 * through {@link #updateWith}. The parsed descriptor is not persisted; it is read again per session.
 */
@DatabaseTable
public class Article extends FolioPart<Article> {
	/**
	 * Static injection; getDao, persist and unpersist all need it set first.
	 */
	@Inject
	static PersistenceManager _persistenceManager;

	/**
	 * Must be injected before any Article is built, ORMLite rows included, because the no-argument
	 * constructor hands it to the base class.
	 */
	@Inject
	static SignalFactory _signalFactory;

	@DatabaseField
	String _articleId;

	@DatabaseField
	int _index;

	@DatabaseField
	Section _section;

	@DatabaseField
	String _root;

	@DatabaseField
	Long _downloadSize;

	@DatabaseField
	String _md5;

	@DatabaseField
	DownloadPriority _downloadPriority;

	/**
	 * Volatile because updateWith and reset may run on other threads than the getters; it has no
	 * DatabaseField, so it is never stored.
	 */
	private volatile ArticleDescriptor _descriptor;

	public Article() {
		super(_signalFactory);
	}

	Article(Folio folio, Section section, ArticleDescriptor info, int position) {
		this();
		_folio = folio;
		_section = section;
		_articleId = info.id;
		// The combined id joins folio and article ids, so folio f1 and article a1 give f1/a1,
		// while getId returns only a1.
		_id = folio.getId() + "/" + info.id;
		// An explicit index wins; otherwise the position passed in, which Folio sets to the count
		// of articles already added, so the third article gets 2.
		_index = info.index != null ? info.index : position;
		// Defaults to <folio root>/<article id> and is stored as an absolute path string.
		_root = (info.root != null ? info.root : new File(folio.getRoot(), info.id)).getAbsolutePath();
		_downloadSize = info.downloadSize;
		_md5 = info.md5;
		_downloadPriority = info.downloadPriority;
	}

	public static Dao<Article, String> getDao() throws SQLException {
		return _persistenceManager.createDao(Article.class);
	}

	public String getId() {
		return _articleId;
	}

	public int getIndex() {
		return _index;
	}

	public Section getSection() {
		return _section;
	}

	public File getRoot() {
		// A new File is built on each call from the stored path.
		return new File(_root);
	}

	public Long getDownloadSize() {
		return _downloadSize;
	}

	public String getMd5() {
		return _md5;
	}

	/**
	 * Dispatches no change and writes nothing; the values reach the database on the next persist.
	 */
	public void setDownloadInfo(ModificationKey key, Long downloadSize, String md5) {
		checkKey(key);
		_downloadSize = downloadSize;
		_md5 = md5;
	}

	/**
	 * The descriptor parsed from the article's Folio.xml, null until the manifest is loaded.
	 */
	public ArticleDescriptor getDescriptor() {
		return _descriptor;
	}

	public boolean isArticleManifestLoaded() {
		return _descriptor != null;
	}

	public SupportedOrientations getOrientations() {
		// Read once into a local, so a concurrent reset between the null check and the field
		// access cannot make it fail.
		ArticleDescriptor descriptor = _descriptor;
		return descriptor == null ? null : descriptor.orientations;
	}

	public void updateWith(ModificationKey key, ArticleDescriptor descriptor) {
		checkKey(key);
		_descriptor = descriptor;
		// Announced under the name of the derived getter isArticleManifestLoaded, not as the
		// descriptor itself.
		dispatchChange("isArticleManifestLoaded");
	}

	/**
	 * Drops the parsed manifest and the installed state, as when the folio is archived.
	 */
	void reset(ModificationKey key) {
		checkKey(key);
		_descriptor = null;
		// Writes the field directly after the single key check, then dispatches one isInstalled
		// change.
		_installed = false;
		dispatchChange("isInstalled");
	}

	@Override
	public void persist() throws SQLException {
		// createOrUpdate inserts the row or overwrites the one with the same id.
		getDao().createOrUpdate(this);
	}

	@Override
	public void unpersist() throws SQLException {
		getDao().delete(this);
	}
}
