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

/**
 * Builds each data object on its first use and keeps it for the life of the process.
 */
public class MyApplication extends RootApplication {
	/**
	 * Static, so every activity in the process shares the same user state.
	 */
	public static User stateHolder = new User();
	public static android.util.DisplayMetrics displayMetrics = new android.util.DisplayMetrics();
	public ReaderSettings ecDatabase;
	public com.rentebex.dict.model.Book wordStore;
	private AppConfig dictLoader;
	private SkinSettings dictIndex;
	private com.rentebex.dict.data.DictIndex dictSearch;
	private AppSettings dictHistory;
	private SecondaryDict cachedSecondaryDict;
	private PrimaryDict cachedPrimaryDict;
	private LicenseDict dictPlugin;
	private com.rentebex.dict.data.file.DataIndex dictBundle;
	private SettingsDict dictFavorites;
	private FavoritesDict cardModel;
	private UpdaterDict dictUpdater;
	private SyncDict dictStats;
	private PluginDict dictOffline;

	private ExplanationLibrary dictAssets;
	private ExtraDict dictTts;
	private CacheDict dictLicense;
	private ImageIndex dictExtra;
	private SentenceLibrary dictSettings;
	private ExampleLibrary dictSync;
	private TtsDict dictCache;
	private DictIndex wordList;
	private String currentWordListKey;

	public DictIndex getWordListFor(String wordListKey) {
		// A different key discards the current list and starts a new, empty one. The same key
		// returns the cached instance.
		if (!StringUtils.isEqual(wordListKey, currentWordListKey)) {
			currentWordListKey = wordListKey;
			wordList = new DictIndex();
		}
		// Covers the first call when the key already matches currentWordListKey, for example when
		// both are null.
		if (wordList == null) {
			currentWordListKey = wordListKey;
			wordList = new DictIndex();
		}
		return wordList;
	}

	public void clearDictLoader() {
		// The next getDictLoader call builds and loads a new instance.
		dictLoader = null;
	}

	public AppConfig getDictLoader() {
		if (dictLoader == null) {
			dictLoader = new AppConfig();
			// init must run before load.
			dictLoader.init(this);
			dictLoader.load();
		}
		return dictLoader;
	}

	public SkinSettings getDictIndex() {
		if (dictIndex == null) {
			dictIndex = new SkinSettings();
			// Preferences are loaded first because applySkin reads skinId from them.
			dictIndex.loadPreferences(prefs);
			dictIndex.applySkin(dictIndex.skinId, prefs);
		}
		return dictIndex;
	}

	public com.rentebex.dict.data.DictIndex getDictSearch() {
		if (dictSearch == null) {
			dictSearch = new com.rentebex.dict.data.DictIndex();
			dictSearch.loadSettings(prefs);
			dictSearch.loadData();
		}
		return dictSearch;
	}

	public AppSettings getDictHistory() {
		if (dictHistory == null) {
			dictHistory = new AppSettings();
			dictHistory.loadSettings(prefs);
			dictHistory.loadData();
		}
		return dictHistory;
	}

	public PrimaryDict getPrimaryDict() {
		// If the flag is on, the dictionary is reopened whenever it is missing or not opened. If
		// open fails, the flag is cleared and null is returned, so it is not retried until the
		// flag is set again. If the flag is off, any open instance is closed. Callers must handle
		// null.
		if (prefs.getBoolean("7AD8677D-4631-FCA3-35F1-84DCFFA1C504", false)) {
			if (cachedPrimaryDict == null || !cachedPrimaryDict.opened) {
				cachedPrimaryDict = new PrimaryDict();
				if (cachedPrimaryDict.open() == false) {
					prefs.edit().putBoolean("7AD8677D-4631-FCA3-35F1-84DCFFA1C504", false)
							.commit();
					cachedPrimaryDict.close();
					cachedPrimaryDict = null;
				}
			}
		} else {
			if (cachedPrimaryDict != null) {
				cachedPrimaryDict.close();
				cachedPrimaryDict = null;
			}
		}
		return cachedPrimaryDict;
	}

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

	public FavoritesDict getDictFavorites() {
		if (prefs.getBoolean("A5B05C61-AF23-A263-B0C1-79B0A1D4B4D8", false)) {
			if (cardModel == null || !cardModel.opened) {
				cardModel = new FavoritesDict();
				if (cardModel.open() == false) {
					prefs.edit().putBoolean("A5B05C61-AF23-A263-B0C1-79B0A1D4B4D8", false)
							.commit();
					cardModel.close();
					cardModel = null;
				}
			}
		} else {
			if (cardModel != null) {
				cardModel.close();
				cardModel = null;
			}
		}
		return cardModel;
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

	public SyncDict getDictSync() {
		// No flag is checked here. A new instance is opened whenever the cached one is missing or
		// not loaded. On failure, false is written to a flag and null is returned, and the next
		// call tries again.
		if (dictStats == null || !dictStats.loaded) {
			dictStats = new SyncDict();
			if (dictStats.open() == false) {
				prefs.edit().putBoolean("3CC2C276-9346-CDBB-8387-AA355D7B1B3A", false).commit();
				dictStats.close();
				dictStats = null;
			}
		}
		return dictStats;
	}

	public PluginDict getDictPlugin() {
		if (dictOffline == null || !dictOffline.loaded) {
			dictOffline = new PluginDict();
			if (dictOffline.open() == false) {
				prefs.edit().putBoolean("7650CEC5-3175-0BD0-24F1-00EDD24FA7B6",
						false).commit();
				dictOffline.close();
				dictOffline = null;
			}
		}
		return dictOffline;
	}

	public TtsDict getDictTts() {
		if (dictCache == null || !dictCache.loaded) {
			dictCache = new TtsDict();
			if (dictCache.open() == false) {
				prefs.edit().putBoolean("7650CEC5-3175-0BD0-24F1-00EDD24FA7B6",
						false).commit();
				dictCache.close();
				dictCache = null;
			}
		}
		return dictCache;
	}

	public DataIndex getDictStats() {
		// The read value is discarded; only loaded decides whether to reopen.
		prefs.getBoolean("056454D3-1F43-518A-402E-CBCCBE9701B8",
				false);
		if (dictBundle == null || !dictBundle.loaded) {
			dictBundle = new DataIndex();
			if (dictBundle.open() == false) {
				prefs.edit().putBoolean("056454D3-1F43-518A-402E-CBCCBE9701B8", false)
						.commit();
				dictBundle.close();
				dictBundle = null;
			}
		}
		return dictBundle;
	}

	public CacheDict getDictCache() {
		prefs.getBoolean("8F5C2078-E3A7-C47B-4C01-A425C8AD336D",
				false);
		if (dictLicense == null || !dictLicense.loaded) {
			dictLicense = new CacheDict();
			if (dictLicense.open() == false) {
				prefs.edit().putBoolean("8F5C2078-E3A7-C47B-4C01-A425C8AD336D", false)
						.commit();
				dictLicense.close();
				dictLicense = null;
			}
		}
		return dictLicense;
	}

	public ExplanationLibrary getDictOffline() {
		prefs.getBoolean("BF9817EC-94A1-FA78-F9F3-EBF7892E95D1",
				false);
		if (dictAssets == null || !dictAssets.loaded) {
			dictAssets = new ExplanationLibrary();
			if (dictAssets.open() == false) {
				prefs.edit().putBoolean("BF9817EC-94A1-FA78-F9F3-EBF7892E95D1", false)
						.commit();
				dictAssets.close();
				dictAssets = null;
			}
		}
		return dictAssets;
	}

	@Override
	public void onCreate() {
		// If prefs is still null, FieldPrefs returns false and stateHolder keeps its defaults.
		super.onCreate();
		// Each name is both a preference key and a User field. Missing keys load as empty strings.
		FieldPrefs.loadFieldsFromCsv("gu_id,gu_type,gu_avatar,gu_login_name,gu_password,gu_real_name,gu_bcode,gu_mobile,gu_gender",
				stateHolder);
		ecDatabase = new ReaderSettings();
	}

	public SettingsDict getDictSettings() {
		if (prefs.getBoolean("D8822D57-9E34-B9E4-C35B-85D05284D810", false)) {
			if (dictFavorites == null || !dictFavorites.opened) {
				dictFavorites = new SettingsDict();
				if (dictFavorites.open() == false) {
					prefs.edit().putBoolean("D8822D57-9E34-B9E4-C35B-85D05284D810",
							false).commit();
					dictFavorites.close();
					dictFavorites = null;
				}
			}
		} else {
			if (dictFavorites != null) {
				dictFavorites.close();
				dictFavorites = null;
			}
		}
		return dictFavorites;
	}

	public SentenceLibrary getDictBundle() {
		if (prefs.getBoolean("7C6A0641-8142-9626-B820-0C2A0CF0670E", false)) {
			if (dictSettings == null || !dictSettings.opened) {
				dictSettings = new SentenceLibrary();
				if (dictSettings.open() == false) {
					prefs.edit().putBoolean("7C6A0641-8142-9626-B820-0C2A0CF0670E", false)
							.commit();
					dictSettings.close();
					dictSettings = null;
				}
			}
		} else {
			if (dictSettings != null) {
				dictSettings.close();
				dictSettings = null;
			}
		}

		return dictSettings;

	}

	public ExampleLibrary getDictAssets() {
		if (dictSync == null || !dictSync.loaded) {
			dictSync = new ExampleLibrary();
			// Failure writes no flag; null is returned and the next call tries again.
			if (!Boolean.valueOf(dictSync.open())) {
				dictSync.close();
				dictSync = null;
			}
		}
		return dictSync;
	}

	public ExtraDict getDictExtra() {
		if (prefs.getBoolean("9796F9A3-364A-5EAF-41C3-39AB686E1342", false)) {
			if (dictTts == null || !dictTts.opened) {
				dictTts = new ExtraDict();
				if (dictTts.open() == false) {
					prefs.edit().putBoolean("9796F9A3-364A-5EAF-41C3-39AB686E1342", false)
							.commit();
					dictTts.close();
					dictTts = null;
				}
			}
		} else {
			if (dictTts != null) {
				dictTts.close();
				dictTts = null;
			}
		}

		return dictTts;
	}

	public LicenseDict getDictLicense() {
		if (dictPlugin == null || !dictPlugin.loaded) {
			dictPlugin = new LicenseDict();
			if (dictPlugin.open() == false) {
				prefs.edit().putBoolean("3A5B2D17-E39A-20AC-E0A5-7DADA2575244", false)
						.commit();
				dictPlugin.close();
				dictPlugin = null;
			}
		}
		return dictPlugin;
	}

	public ImageIndex getDictAudio() {
		// The result of open is ignored, so this instance is cached and returned even if opening
		// failed.
		if (dictExtra == null) {
			dictExtra = new ImageIndex();
			dictExtra.open();
		}
		return dictExtra;
	}

}
