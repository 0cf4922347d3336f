/*
 * Root model object of a folio, stored as one ORMLite row with a serialized descriptor, while its
 * Section and Article rows are stored separately. The descriptor constructor builds sections and
 * articles in memory from the parsed Folio.xml. A folio read from the database starts with no
 * parts and loads them in postConstruct, which shouldPostConstruct requests until that has run.
 * addArticle keeps three views in step: the ordered article list, the map by article id and each
 * section's own list. persist writes the folio row before its parts, and unpersist deletes the
 * parts before the folio row.
 */
package com.belleno.emea.and.model;

import com.belleno.emea.and.debug.log.DpsLog;
import com.belleno.emea.and.debug.log.DpsLogCategory;
import com.belleno.emea.and.foliomodel.SupportedOrientations;
import com.belleno.emea.and.model.vo.ArticleDescriptor;
import com.belleno.emea.and.model.vo.FolioDescriptor;
import com.belleno.emea.and.model.vo.SectionDescriptor;
import com.belleno.emea.and.persistence.PersistenceManager;
import com.belleno.emea.and.signal.ChangeSignalMessage;
import com.belleno.emea.and.signal.Signal;
import com.belleno.emea.and.signal.SignalFactory;
import com.belleno.emea.and.signal.collection.SignalingArrayList;
import com.belleno.emea.and.signal.collection.SignalingHashMap;
import com.belleno.emea.and.signal.collection.SignalingList;
import com.belleno.emea.and.signal.collection.SignalingMap;
import com.belleno.emea.and.utils.ModificationKey;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * A folio: its metadata (the descriptor), its sections and articles (the parts), its reading
 * position and its installed/viewable state. Read back from the database, it loads its parts in
 * postConstruct.
 */
@DatabaseTable
public class Folio extends ContentImpl<Folio> {
	@Inject
	static PersistenceManager _persistenceManager;

	/**
	 * Must be injected before any Folio exists, because both the _scrollPositionChangedSignal
	 * initializer and the constructor use it.
	 */
	@Inject
	static SignalFactory _signalFactory;

	@DatabaseField(id = true)
	String _id;

	/**
	 * Stored as one serialized value, so edits inside it, such as setFree, reach the database only
	 * on the next persist.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	FolioDescriptor _descriptor;

	/**
	 * Only the focus index of the reading position is kept; getScrollPosition rebuilds the rest.
	 */
	@DatabaseField
	volatile int _focusIndex;

	@DatabaseField
	volatile boolean _viewable;

	private final SignalingArrayList<Article> _articles = new SignalingArrayList<Article>();
	/**
	 * Keyed by the short article id from getId, not by the combined folio/article id.
	 */
	private final SignalingHashMap<String, FolioPart<?>> _partsMap = new SignalingHashMap<String, FolioPart<?>>();
	private final List<Section> _sections = new ArrayList<Section>();
	private final SignalFactory.SignalImpl<ChangeSignalMessage<ScrollPosition>> _scrollPositionChangedSignal =
			_signalFactory.createSignal();
	/**
	 * False only for a folio ORMLite made and whose parts are not loaded yet.
	 */
	private boolean _partsLoaded;

	public Folio() {
		super(_signalFactory);
	}

	/**
	 * Builds a folio with one article per article descriptor, in order, each in the section its
	 * descriptor names (articles naming none share the section "default").
	 */
	public Folio(FolioDescriptor descriptor) {
		this();
		_id = descriptor.id;
		_descriptor = descriptor;
		// Listed sections are created first and in order, so they come before sections named only
		// by articles.
		for (SectionDescriptor sectionDescriptor : descriptor.sectionDescriptors) {
			section(sectionDescriptor.name);
		}
		for (ArticleDescriptor info : descriptor.articleDescriptors) {
			// Articles naming no section share "default", created on first use after the listed
			// sections.
			Section section = section(info.section != null ? info.section : "default");
			// The current list size is the fallback index, so the third article without an
			// explicit index gets 2.
			addArticle(new Article(this, section, info, _articles.size()));
		}
		_partsLoaded = true;
	}

	/**
	 * Looks up by exact, case-sensitive name and creates and appends a new section when none
	 * matches.
	 */
	private Section section(String name) {
		for (Section section : _sections) {
			if (section.getName().equals(name)) {
				return section;
			}
		}
		Section section = new Section(this, name);
		_sections.add(section);
		return section;
	}

	private void addArticle(Article article) {
		_articles.add(article);
		_partsMap.put(article.getId(), article);
		// Adds straight into the section's own list, keeping it in the same order as the folio's
		// articles.
		article.getSection()._articles.add(article);
	}

	public static Dao<Folio, String> getDao() throws SQLException {
		return _persistenceManager.createDao(Folio.class);
	}

	public String getId() {
		return _id;
	}

	public String getLocalStorageId() {
		return _id;
	}

	public FolioDescriptor getDescriptor() {
		return _descriptor;
	}

	public File getRoot() {
		return _descriptor.root;
	}

	public boolean isRightBinding() {
		// Boolean.TRUE.equals treats a missing flag as false, as isFree does.
		return Boolean.TRUE.equals(_descriptor.isRightBinding);
	}

	public SupportedOrientations getSupportedOrientations() {
		return _descriptor.orientation;
	}

	public SignalingList<Article> getArticles() {
		return _articles;
	}

	/**
	 * The articles, keyed by article id.
	 */
	public SignalingMap<String, FolioPart<?>> getPartsMap() {
		return _partsMap;
	}

	public List<Section> getSections() {
		return _sections;
	}

	public boolean isViewable() {
		return _viewable;
	}

	public void setViewable(ModificationKey key, boolean viewable) {
		checkKey(key);
		_viewable = viewable;
		dispatchChange("isViewable");
	}

	public boolean isFree() {
		return Boolean.TRUE.equals(_descriptor.isFree);
	}

	public void setFree(ModificationKey key, boolean free) {
		checkKey(key);
		// Changes the shared descriptor in place; it is stored on the next persist.
		_descriptor.isFree = free;
		dispatchChange("isFree");
	}

	public ScrollPosition getScrollPosition() {
		// A new ScrollPosition is built on each call from the focus index alone.
		return new ScrollPosition(_focusIndex);
	}

	public Signal<ChangeSignalMessage<ScrollPosition>> getScrollPositionChangedSignal() {
		return _scrollPositionChangedSignal;
	}

	/**
	 * Reading position is view state, so it takes no key. The signal fires only on a change.
	 */
	public void setScrollPosition(ScrollPosition scrollPosition) {
		// Only the focus index is compared, so setting index 3 twice dispatches once.
		if (scrollPosition.getFocusIndex() != _focusIndex) {
			_focusIndex = scrollPosition.getFocusIndex();
			_scrollPositionChangedSignal.dispatch(new ChangeSignalMessage<ScrollPosition>(scrollPosition));
		}
	}

	/**
	 * Marks the folio and its parts not installed and not viewable and drops the parsed manifests.
	 */
	public void reset(ModificationKey key) {
		// Each step runs checkKey, so a rejected key throws at this first step, before anything
		// has changed.
		setViewable(key, false);
		setInstalled(key, false);
		for (Section section : _sections) {
			section.setInstalled(key, false);
		}
		for (Article article : _articles) {
			article.reset(key);
		}
	}

	@Override
	public void persist() throws SQLException {
		// createOrUpdate overwrites the row with the same id, so persisting twice leaves one folio
		// row.
		getDao().createOrUpdate(this);
		for (Section section : _sections) {
			section.persist();
		}
		for (Article article : _articles) {
			article.persist();
		}
	}

	@Override
	public void unpersist() throws SQLException {
		// Parts are deleted as batches before the folio row.
		Article.getDao().delete(_articles);
		Section.getDao().delete(_sections);
		getDao().delete(this);
	}

	@Override
	public boolean shouldPostConstruct() {
		return !_partsLoaded;
	}

	/**
	 * Loads the sections, then the articles in index order (their section column resolves to the
	 * sections loaded first).
	 */
	@Override
	public void postConstruct() {
		// Set before querying, so a failed load is not requested again; the folio then keeps
		// whichever parts loaded before the SQLException.
		_partsLoaded = true;
		try {
			// Selects the section rows whose _folio_id column equals this folio's id, passed as a
			// bound query argument.
			for (Section section : Section.getDao().queryBuilder().where().eq("_folio_id", new SelectArg(_id)).query()) {
				// Each loaded section is pointed back to this instance.
				section._folio = this;
				_sections.add(section);
			}
			// Ascending _index, so the article list follows the order the descriptor constructor
			// gave.
			for (Article article : Article.getDao().queryBuilder().orderBy("_index", true).where()
					.eq("_folio_id", new SelectArg(_id)).query()) {
				article._folio = this;
				addArticle(article);
			}
		} catch (SQLException e) {
			// Logged and not rethrown, so construction continues with whatever parts were loaded.
			DpsLog.e(DpsLogCategory.DATABASE, e, "Could not load the parts of folio %s", _id);
		}
	}

	@Override
	public String toString() {
		return "Folio " + _id;
	}
}
