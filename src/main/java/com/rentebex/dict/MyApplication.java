/*
 * The application object keeps the signed-in user, the display metrics and lazily created data
 * objects for the whole app. Most getters build their object on first use and replace it when it
 * no longer reports opened or loaded. Several getters are gated by a boolean preference. When that
 * flag is false the cached object is closed and dropped. When opening fails the flag is written
 * back as false, so later calls return null until the preference is stored as true again. Other
 * getters open their object unconditionally, but some still clear a preference key when the open
 * fails. onCreate loads the user's fields from preferences and creates the reader settings.
 */
package com.rentebex.dict;

import com.android.application.RootApplication;
import com.garvetor.prefs.FieldPrefs;
import com.rentebex.dict.data.AppConfig;
import com.rentebex.dict.data.AppSettings;
import com.rentebex.dict.data.SkinSettings;
import com.rentebex.dict.data.file.CacheDict;
import com.rentebex.dict.data.file.DataIndex;
import com.rentebex.dict.data.file.ExampleLibrary;
import com.rentebex.dict.data.file.ExplanationLibrary;
import com.rentebex.dict.data.file.ExtraDict;
import com.rentebex.dict.data.file.FavoritesDict;
import com.rentebex.dict.data.file.ImageIndex;
import com.rentebex.dict.data.file.LicenseDict;
import com.rentebex.dict.data.file.PluginDict;
import com.rentebex.dict.data.file.PrimaryDict;
import com.rentebex.dict.data.file.SecondaryDict;
import com.rentebex.dict.data.file.SentenceLibrary;
import com.rentebex.dict.data.file.SettingsDict;
import com.rentebex.dict.data.file.SyncDict;
import com.rentebex.dict.data.file.TtsDict;
import com.rentebex.dict.data.file.UpdaterDict;
import com.rentebex.dict.model.DictIndex;
import com.rentebex.ecreader.storage.ReaderSettings;
import com.util.StringUtils;
import app.model.user.User;

public class MyApplication extends RootApplication {
	/**
	 * Static, so every component shares this one User instance.
	 */
	public static User currentUser = new User();
	/**
	 * Welcome fills this through Display.getMetrics, and until then it holds an empty
	 * DisplayMetrics.
	 */
	public static android.util.DisplayMetrics displayMetrics = new android.util.DisplayMetrics();
	public ReaderSettings readerSettings;
	public com.rentebex.dict.model.Book currentBook;
	private AppConfig dictLoader;
	private SkinSettings skinSettings;
	private com.rentebex.dict.data.DictIndex dictSearch;
	private AppSettings appSettings;
	private SecondaryDict cachedSecondaryDict;
	private PrimaryDict cachedPrimaryDict;
	private LicenseDict licenseDict;
	private com.rentebex.dict.data.file.DataIndex dataIndex;
	private SettingsDict settingsDict;
	private FavoritesDict favoritesDict;
	private UpdaterDict dictUpdater;
	private SyncDict syncDict;
	private PluginDict pluginDict;

	private ExplanationLibrary explanationLibrary;
	private ExtraDict extraDict;
	private CacheDict cacheDict;
	private ImageIndex imageIndex;
	private SentenceLibrary sentenceLibrary;
	private ExampleLibrary exampleLibrary;
	private TtsDict ttsDict;
	private DictIndex wordList;
	/**
	 * Holds the key of the list currently cached in wordList, compared through
	 * StringUtils.isEqual.
	 */
	private String currentWordListKey;

	/**
	 * Keeps one cached DictIndex while the key stays the same and starts an empty one whenever the
	 * key changes. For example, calls with "a", "a", "b" return the same index twice and then a
	 * fresh one. The second check covers a still-null wordList when the first test treated the
	 * keys as equal.
	 */
	public DictIndex getWordListFor(String wordListKey) {
		if (!StringUtils.isEqual(wordListKey, currentWordListKey)) {
			currentWordListKey = wordListKey;
			wordList = new DictIndex();
		}
		if (wordList == null) {
			currentWordListKey = wordListKey;
			wordList = new DictIndex();
		}
		return wordList;
	}

	/**
	 * The next getDictLoader call then creates, initialises and loads a new AppConfig.
	 */
	public void clearDictLoader() {
		dictLoader = null;
	}

	public AppConfig getDictLoader() {
		if (dictLoader == null) {
			dictLoader = new AppConfig();
			// init receives this application and runs before load.
			dictLoader.init(this);
			dictLoader.load();
		}
		return dictLoader;
	}

	public SkinSettings getSkinSettings() {
		if (skinSettings == null) {
			skinSettings = new SkinSettings();
			// Preferences are read first so that skinId is known before applySkin is called with
			// it.
			skinSettings.loadPreferences(prefs);
			skinSettings.applySkin(skinSettings.skinId, prefs);
		}
		return skinSettings;
	}

	public com.rentebex.dict.data.DictIndex getDictSearch() {
		if (dictSearch == null) {
			dictSearch = new com.rentebex.dict.data.DictIndex();
			// Settings come from prefs before loadData runs, and LoadAssetsTask calls this getter
			// so the loading happens on its worker thread.
			dictSearch.loadSettings(prefs);
			dictSearch.loadData();
		}
		return dictSearch;
	}

	public AppSettings getAppSettings() {
		if (appSettings == null) {
			appSettings = new AppSettings();
			appSettings.loadSettings(prefs);
			appSettings.loadData();
		}
		return appSettings;
	}

	public PrimaryDict getPrimaryDict() {
		// The flag defaults to false, so this returns null until the preference is stored as true.
		if (prefs.getBoolean("7AD8677D-4631-FCA3-35F1-84DCFFA1C504", false)) {
			// A cached dictionary that reports opened as false is replaced by a new instance and
			// is not reopened.
			if (cachedPrimaryDict == null || !cachedPrimaryDict.opened) {
				cachedPrimaryDict = new PrimaryDict();
				if (cachedPrimaryDict.open() == false) {
					// Clearing the flag stops later calls from retrying, and the failed instance
					// is still closed before null is returned.
					prefs.edit().putBoolean("7AD8677D-4631-FCA3-35F1-84DCFFA1C504", false)
							.commit();
					cachedPrimaryDict.close();
					cachedPrimaryDict = null;
				}
			}
		} else {
			// Turning the flag off closes and forgets an open dictionary on the next call.
			if (cachedPrimaryDict != null) {
				cachedPrimaryDict.close();
				cachedPrimaryDict = null;
			}
		}
		return cachedPrimaryDict;
	}

	/**
	 * Follows the same flag-gated pattern as getPrimaryDict, with its own preference key.
	 */
	public SecondaryDict getSecondaryDict() {
		if (prefs.getBoolean("BBFB1744-4A9D-8705-A3A0-0F1C95076588",
				false)) {
			if (cachedSecondaryDict == null || !cachedSecondaryDict.opened) {
				cachedSecondaryDict = new SecondaryDict();
				if (cachedSecondaryDict.open() == false) {
					prefs.edit().putBoolean("BBFB1744-4A9D-8705-A3A0-0F1C95076588", false)
							.commit();
					cachedSecondaryDict.close();
					cachedSecondaryDict = null;
				}
			}
		} else {
			if (cachedSecondaryDict != null) {
				cachedSecondaryDict.close();
				cachedSecondaryDict = null;
			}
		}
		return cachedSecondaryDict;
	}

	/**
	 * Follows the same flag-gated pattern, keyed on its own preference.
	 */
	public FavoritesDict getDictFavorites() {
		if (prefs.getBoolean("A5B05C61-AF23-A263-B0C1-79B0A1D4B4D8", false)) {
			if (favoritesDict == null || !favoritesDict.opened) {
				favoritesDict = new FavoritesDict();
				if (favoritesDict.open() == false) {
					prefs.edit().putBoolean("A5B05C61-AF23-A263-B0C1-79B0A1D4B4D8", false)
							.commit();
					favoritesDict.close();
					favoritesDict = null;
				}
			}
		} else {
			if (favoritesDict != null) {
				favoritesDict.close();
				favoritesDict = null;
			}
		}
		return favoritesDict;
	}

	public UpdaterDict getDictUpdater() {
		if (prefs.getBoolean("8EAAA88D-96E6-E0B2-78ED-FEC134270C42", false)) {
			if (dictUpdater == null || !dictUpdater.opened) {
				dictUpdater = new UpdaterDict();
				if (dictUpdater.open() == false) {
					prefs.edit().putBoolean("8EAAA88D-96E6-E0B2-78ED-FEC134270C42", false)
							.commit();
					dictUpdater.close();
					dictUpdater = null;
				}
			}
		} else {
			if (dictUpdater != null) {
				dictUpdater.close();
				dictUpdater = null;
			}
		}
		return dictUpdater;
	}

	/**
	 * Not gated by any flag. On failure a preference key is cleared, but the next call still finds
	 * syncDict null and opens again.
	 */
	public SyncDict getDictSync() {
		if (syncDict == null || !syncDict.loaded) {
			syncDict = new SyncDict();
			if (syncDict.open() == false) {
				prefs.edit().putBoolean("3CC2C276-9346-CDBB-8387-AA355D7B1B3A", false).commit();
				syncDict.close();
				syncDict = null;
			}
		}
		return syncDict;
	}

	public PluginDict getDictPlugin() {
		if (pluginDict == null || !pluginDict.loaded) {
			pluginDict = new PluginDict();
			if (pluginDict.open() == false) {
				prefs.edit().putBoolean("7650CEC5-3175-0BD0-24F1-00EDD24FA7B6",
						false).commit();
				pluginDict.close();
				pluginDict = null;
			}
		}
		return pluginDict;
	}

	/**
	 * Clears the same preference key as getDictPlugin when its open fails.
	 */
	public TtsDict getDictTts() {
		if (ttsDict == null || !ttsDict.loaded) {
			ttsDict = new TtsDict();
			if (ttsDict.open() == false) {
				prefs.edit().putBoolean("7650CEC5-3175-0BD0-24F1-00EDD24FA7B6",
						false).commit();
				ttsDict.close();
				ttsDict = null;
			}
		}
		return ttsDict;
	}

	public DataIndex getDataIndex() {
		prefs.getBoolean("056454D3-1F43-518A-402E-CBCCBE9701B8",
				false);
		// A cached index that is not loaded is replaced, and a failed open returns null, so
		// callers must check for null.
		if (dataIndex == null || !dataIndex.loaded) {
			dataIndex = new DataIndex();
			if (dataIndex.open() == false) {
				prefs.edit().putBoolean("056454D3-1F43-518A-402E-CBCCBE9701B8", false)
						.commit();
				dataIndex.close();
				dataIndex = null;
			}
		}
		return dataIndex;
	}

	public CacheDict getDictCache() {
		prefs.getBoolean("8F5C2078-E3A7-C47B-4C01-A425C8AD336D",
				false);
		if (cacheDict == null || !cacheDict.loaded) {
			cacheDict = new CacheDict();
			if (cacheDict.open() == false) {
				prefs.edit().putBoolean("8F5C2078-E3A7-C47B-4C01-A425C8AD336D", false)
						.commit();
				cacheDict.close();
				cacheDict = null;
			}
		}
		return cacheDict;
	}

	public ExplanationLibrary getExplanationLibrary() {
		prefs.getBoolean("BF9817EC-94A1-FA78-F9F3-EBF7892E95D1",
				false);
		if (explanationLibrary == null || !explanationLibrary.loaded) {
			explanationLibrary = new ExplanationLibrary();
			if (explanationLibrary.open() == false) {
				prefs.edit().putBoolean("BF9817EC-94A1-FA78-F9F3-EBF7892E95D1", false)
						.commit();
				explanationLibrary.close();
				explanationLibrary = null;
			}
		}
		return explanationLibrary;
	}

	@Override
	public void onCreate() {
		// If prefs is still null, FieldPrefs returns false and currentUser keeps its defaults.
		super.onCreate();
		// Each listed name is both a preference key and a User field, and a key that was never
		// saved sets its field to the empty string.
		FieldPrefs.loadFieldsFromCsv("gu_id,gu_type,gu_avatar,gu_login_name,gu_password,gu_real_name,gu_bcode,gu_mobile,gu_gender",
				currentUser);
		// Built eagerly here, unlike the data objects, which are built on demand by their getters.
		readerSettings = new ReaderSettings();
	}

	/**
	 * Flag-gated like getPrimaryDict, and LoadAssetsTask calls it during startup, when it returns
	 * null if the flag is off.
	 */
	public SettingsDict getDictSettings() {
		if (prefs.getBoolean("D8822D57-9E34-B9E4-C35B-85D05284D810", false)) {
			if (settingsDict == null || !settingsDict.opened) {
				settingsDict = new SettingsDict();
				if (settingsDict.open() == false) {
					prefs.edit().putBoolean("D8822D57-9E34-B9E4-C35B-85D05284D810",
							false).commit();
					settingsDict.close();
					settingsDict = null;
				}
			}
		} else {
			if (settingsDict != null) {
				settingsDict.close();
				settingsDict = null;
			}
		}
		return settingsDict;
	}

	public SentenceLibrary getSentenceLibrary() {
		if (prefs.getBoolean("7C6A0641-8142-9626-B820-0C2A0CF0670E", false)) {
			if (sentenceLibrary == null || !sentenceLibrary.opened) {
				sentenceLibrary = new SentenceLibrary();
				if (sentenceLibrary.open() == false) {
					prefs.edit().putBoolean("7C6A0641-8142-9626-B820-0C2A0CF0670E", false)
							.commit();
					sentenceLibrary.close();
					sentenceLibrary = null;
				}
			}
		} else {
			if (sentenceLibrary != null) {
				sentenceLibrary.close();
				sentenceLibrary = null;
			}
		}

		return sentenceLibrary;

	}

	/**
	 * Opened without any preference flag, and nothing is written when it fails, so a failed open
	 * is retried on every call.
	 */
	public ExampleLibrary getExampleLibrary() {
		if (exampleLibrary == null || !exampleLibrary.loaded) {
			exampleLibrary = new ExampleLibrary();
			if (!exampleLibrary.open()) {
				exampleLibrary.close();
				exampleLibrary = null;
			}
		}
		return exampleLibrary;
	}

	/**
	 * Follows the same flag-gated pattern, with its own preference key.
	 */
	public ExtraDict getDictExtra() {
		if (prefs.getBoolean("9796F9A3-364A-5EAF-41C3-39AB686E1342", false)) {
			if (extraDict == null || !extraDict.opened) {
				extraDict = new ExtraDict();
				if (extraDict.open() == false) {
					prefs.edit().putBoolean("9796F9A3-364A-5EAF-41C3-39AB686E1342", false)
							.commit();
					extraDict.close();
					extraDict = null;
				}
			}
		} else {
			if (extraDict != null) {
				extraDict.close();
				extraDict = null;
			}
		}

		return extraDict;
	}

	/**
	 * Not gated by any flag, so a failed open clears a preference key and returns null, and the
	 * next call tries again.
	 */
	public LicenseDict getDictLicense() {
		if (licenseDict == null || !licenseDict.loaded) {
			licenseDict = new LicenseDict();
			if (licenseDict.open() == false) {
				prefs.edit().putBoolean("3A5B2D17-E39A-20AC-E0A5-7DADA2575244", false)
						.commit();
				licenseDict.close();
				licenseDict = null;
			}
		}
		return licenseDict;
	}

	/**
	 * The result of open is not checked and the index is created only once, so whatever state open
	 * leaves is kept for all later calls.
	 */
	public ImageIndex getImageIndex() {
		if (imageIndex == null) {
			imageIndex = new ImageIndex();
			imageIndex.open();
		}
		return imageIndex;
	}

}
