/*
 * Routes link clicks from the word meaning page to app actions. Each non-null URL is matched by
 * prefix against a fixed list, and only the first match runs. That branch opens another activity
 * or an external viewer, shows a dialog or toast, plays or downloads a pronunciation, or saves the
 * word to the vocabulary book. WordMeaning supplies the context, the current word and id, the
 * shared media player and soundPath, which VoiceDownloadTask reads again when a download ends.
 * Branch order matters, because a longer prefix such as "etymatree" or "addnote" must be tested
 * before a shorter one that it begins with.
 */
package com.rentebex.dict.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cc.mdkv.vkmsd.R;

import com.android.application.AppDirs;
import com.android.net.HttpAsyncTask;
import com.android.share.WeChatShare;
import com.android.network.AppUtil;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.dao.WordCardDao;
import com.rentebex.dict.dao.WordDao;
import com.rentebex.dict.model.WordCard;
import com.rentebex.dict.model.WordNode;
import com.util.DateHelper;
import com.util.Md5Util;
import com.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;

class MeaningWebViewClient extends WebViewClient
{
    final WordMeaning meaning;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // A null URL skips every branch and still reaches return true, so nothing is loaded.
        if (url != null)
        {
            if (url.startsWith("closesentence"))
            {
                // Each close link only asks WordMeaning to confirm hiding one section of the page;
                // the hiding happens there.
                meaning.confirmCloseSentence();
            }
            else if (url.startsWith("closediglossia"))
            {
                meaning.confirmCloseDiglossia();
            }
            else if (url.startsWith("closeetymonline"))
            {
                meaning.confirmCloseEtymonline();
            }
            else if (url.startsWith("closeensource"))
            {
                meaning.confirmCloseEtymaWeb();
            }
            else if (url.startsWith("closechsource"))
            {
                meaning.confirmCloseEtymaNote();
            }
            else if (url.startsWith("closesynonym"))
            {
                meaning.confirmCloseSynonym();
            }
            else if (url.startsWith("closege"))
            {
                meaning.confirmCloseGraduate();
            }
            else if (url.startsWith("closecet4"))
            {
                meaning.confirmCloseCet4();
            }
            else if (url.startsWith("closecet6"))
            {
                meaning.confirmCloseCet6();
            }
            else if (url.startsWith("deletenote"))
            {
                // "deletenote" is 10 characters, so substring(11) also drops one separator. For
                // example, "deletenote/42" passes "42" as a string.
                String noteIdString = url.substring(11);
                meaning.deleteNote(noteIdString);
            }
            else if (url.startsWith("addnote"))
            {
                // A gu_id of zero or less means no signed-in user, who is sent to the login screen
                // instead of the note editor.
                if (MyApplication.currentUser.gu_id <= 0)
                {
                    Intent intent = new Intent(meaning.context, LoginActivity.class);
                    meaning.startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(meaning.context, WordNoteAddActivity.class);
                    // The note editor receives the page's wordId plus one; for example, wordId 41
                    // is sent as 42.
                    intent.putExtra("wordId", (meaning.wordId + 1));
                    meaning.startActivity(intent);
                }
            }
            else if (url.startsWith("etymatree"))
            {
                // This branch must stay above the shorter "etyma" prefix below, which would
                // otherwise catch "etymatree" links.
                Intent intent = new Intent(meaning.context, EtymonyTreeActivity.class);
                intent.putExtra("wordId", meaning.wordId);
                intent.putExtra("wordType", 0);
                meaning.startActivity(intent);
            }
            else if (url.startsWith("gedetail"))
            {
                // "gedetail" is 8 characters, so substring(9) drops it and one separator. The
                // remaining id is hashed together with two fixed strings to form the page name,
                // and AppUtil.rewrite produces the final address.
                String wordId = url.substring(9);
                try
                {
                    Uri uri = Uri.parse(AppUtil.rewrite("http://www.lexicon.example/html/exam/word/" + Md5Util.md5Hex((wordId + "gwd" + "10251220160426").getBytes()) + ".html"));

                    // ACTION_VIEW hands the address to whichever installed app handles it. Any
                    // failure while hashing, parsing or starting it is swallowed, so the click
                    // then does nothing.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    meaning.startActivity(intent);
                }
                catch (Exception e)
                {

                }
            }
            else if (url.startsWith("cet4detail"))
            {
                // Same scheme as gedetail with a different path; "cet4detail" is 10 characters, so
                // substring(11) again skips one separator.
                String wordId = url.substring(11);
                try
                {
                    Uri uri = Uri.parse(AppUtil.rewrite("http://www.lexicon.example/html/exam/wordcet4/" + Md5Util.md5Hex((wordId + "gwd" + "10251220160426").getBytes()) + ".html"));

                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    meaning.startActivity(intent);
                }
                catch (Exception e)
                {

                }
            }
            else if (url.startsWith("cet6detail"))
            {
                // Same as cet4detail, with the id hashed the same way and only the path segment
                // differing.
                String wordId = url.substring(11);
                try
                {
                    Uri uri = Uri.parse(AppUtil.rewrite("http://www.lexicon.example/html/exam/wordcet6/" + Md5Util.md5Hex((wordId + "gwd" + "10251220160426").getBytes()) + ".html"));

                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    meaning.startActivity(intent);
                }
                catch (Exception e)
                {

                }
            }
            else if (url.startsWith("jdljmore"))
            {
                Intent intent = new Intent(meaning.context, SentenceListActivity.class);

                intent.putExtra("word_id", meaning.wordId);

                meaning.startActivity(intent);
            }
            else if (url.startsWith("selectsynonym"))
            {
                Intent intent = new Intent(meaning.context, SynonymListActivity.class);
                // "selectsynonym" is 13 characters, so the text after it and one separator must
                // hold two slash-separated parts. For example, "selectsynonym/x/y" sends synonyms
                // "x" and word "y"; with fewer parts, words[1] throws
                // ArrayIndexOutOfBoundsException.
                String[] words = url.substring(14).split("/");
                intent.putExtra("synonyms", words[0]);
                intent.putExtra("word", words[1]);

                meaning.startActivity(intent);
            }
            else if (url.startsWith("upetyma"))
            {
                // The suggestion form receives type 1 and the current word; the adetyma branch
                // below starts the same screen with the same extras.
                Intent intent = new Intent(meaning.context, UpSuggestionActivity.class);

                intent.putExtra("type", 1);
                intent.putExtra("word", meaning.word);

                meaning.startActivity(intent);
            }
            else if (url.startsWith("shareetyma"))
            {
                // Shares a fixed web page with a fixed title and text; nothing about the current
                // word is included.
                WeChatShare weChatShare = WeChatShare.getInstance(meaning.context);
                String title = "词根词缀记忆字典-查询单词记忆法的字典";
                String text = "词根词缀记忆字典";
                weChatShare.shareWebpage("http://a.app.qq.com/o/simple.jsp?pkgname=com.rentebex.dict", title, null, text, true, null);
            }
            else if (url.startsWith("adetyma"))
            {
                Intent intent = new Intent(meaning.context, UpSuggestionActivity.class);

                intent.putExtra("type", 1);
                intent.putExtra("word", meaning.word);

                meaning.startActivity(intent);
            }
            else if (url.startsWith("etyma"))
            {
                // substring(6) skips "etyma" and one separator. Text that is not a number makes
                // Integer.valueOf throw NumberFormatException, which nothing here catches.
                String etymaIdString = url.substring(6);

                int etymaId = Integer.valueOf(etymaIdString);

                // ids from 10000 up refer to derived word lists, smaller ones to etymas
                if (etymaId < 10000)
                {
                    Intent intent = new Intent(meaning.context, EtymaWordsActivity.class);

                    // Ids below 10000 are sent minus one; for example, "etyma/25" passes etymaId
                    // 24.
                    intent.putExtra("etymaId", etymaId - 1);

                    meaning.startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(meaning.context, DerivedListActivity.class);

                    // Ids of 10000 and above are passed to the derived list as the id minus 12589.
                    intent.putExtra("wordid", etymaId - 12589);

                    meaning.startActivity(intent);
                }
            }
            else if (url.startsWith("author"))
            {
                // substring(7) skips "author" and one separator, and the remainder picks one of
                // three fixed explanation texts, the first being the default.
                String type = url.substring(7);
                String content = "本栏目作者艾文，先后出版《艾文英语》系列、《英语单词圣经》、《SAT单词圣经》、《托福单词圣经》、《雅思单词圣经》等畅销书，更多内容请关注艾文的微信订阅号EvanWords或访问艾文的网站www.evanwords.example。";

                if ("1".endsWith(type))
                {
                    content = "栏目内容来自林哥的《林哥说单词：牛津词源全解》一书。林老师已经独家授权我发布该书的PDF版（1000多页），需要的话可以搜索关注公众号【词根学堂】免费领取。另林老师新书《英语词源基础之前缀详解》已由清华大学出版社出版，各大电商平台有售。";
                }
                else if ("2".endsWith(type))
                {
                    content = "栏目内容来自周博士（周明）的《英语词源故事集锦》，周博士从事词源研究与写作多年，发布多本电子版词汇专著，想购买的请搜索关注公众号【词根学堂】。";
                }

                // The builder is given the WordMeaning activity itself, since an AlertDialog needs
                // an activity context to show. Its only button does nothing but close the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(meaning);

                builder.setIcon(R.drawable.icon);
                builder.setTitle("说明");
                builder.setMessage(content);
                builder.setPositiveButton("确 定", new EmptyClickListener(this));
                builder.show();
            }
            else if (url.startsWith("etymonline"))
            {
                url.substring(11);

                Toast.makeText(meaning.context, "更多内容，请扫描关注微信公众账号...", Toast.LENGTH_SHORT).show();
            }
            else if (url.startsWith("web"))
            {
                // meaning.soundPath is shared with the voice branch, which uses it as the sound file
                // path.
                meaning.soundPath = "http://www.lexicon.example/index.html";
                // The address is passed through AppUtil.rewrite before it opens in an external
                // viewer. The voice branch always assigns soundPath again before reading it, so
                // this value does not reach playback.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtil.rewrite(meaning.soundPath)));

                meaning.startActivity(intent);
            }
            else if (url.startsWith("voice"))
            {
                if (meaning.word == null)
                {
                    // With no word loaded there is nothing to pronounce; returning true still
                    // keeps the web view from navigating.
                    return true;
                }
                // The word's first letter, lowercased, becomes a folder, so "Apple" is fetched as
                // "a/Apple.mp3" under the sound server path.
                String mp3 = "http://media.soundbank.example:81/dictmp3/" + meaning.word.substring(0, 1).toLowerCase() + "/" + meaning.word + ".mp3";

                // the cached sound file is named by the hash of its download url
                try
                {
                    meaning.soundPath = AppDirs.soundDir + Md5Util.md5Hex(mp3.getBytes());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // An empty path marks a hashing failure, which the toast below reports.
                    meaning.soundPath = "";
                }
                if (StringUtils.isEmpty(meaning.soundPath))
                {
                    Toast.makeText(meaning.getBaseContext(), "未知错误", Toast.LENGTH_SHORT).show();
                }
                else if (!(new File(meaning.soundPath)).exists())
                {
                    // A missing file is fetched only when a network is available; otherwise the
                    // user is told the voice server cannot be reached.
                    if (!AppUtil.isNetworkAvailable(meaning.context))
                    {
                        Toast.makeText(meaning.getBaseContext(), "无法连接到语音服务器.", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // Downloads only when the file is missing and a network is present. On
                        // success VoiceDownloadTask plays the file, reading its path from
                        // meaning.soundPath.
                        HttpAsyncTask task = new VoiceDownloadTask(this, meaning.context, false);

                        // A GET request whose body is written to savePath instead of being
                        // returned as a string. The false passed to the constructor is its
                        // showProgress flag.
                        task.usePost = false;

                        task.returnString = false;

                        task.saveToFile = true;
                        task.savePath = meaning.soundPath;
                        task.url = mp3;

                        // Nothing is played here; playback of the saved file happens in
                        // VoiceDownloadTask.onResult.
                        task.start();
                    }
                }
                else
                {
                    // WordMeaning's single player is reused. It is created on first use and
                    // otherwise reset, because MediaPlayer only accepts a new data source from its
                    // idle state.
                    if (meaning.player == null)
                    {
                        meaning.player = new MediaPlayer();
                    }
                    else
                    {
                        meaning.player.reset();
                    }
                    FileInputStream fis = null;
                    try
                    {
                        fis = new FileInputStream(meaning.soundPath);

                        // Closing the stream right after setDataSource is allowed, because the
                        // player keeps its own reference to the descriptor. prepare() then loads
                        // the file synchronously before start().
                        meaning.player.setDataSource(fis.getFD());

                        fis.close();

                        meaning.player.prepare();

                        meaning.player.start();
                    }
                    catch (Exception e)
                    {
                        // Playback failures are only logged, and the user sees no message.
                        e.printStackTrace();
                    }
                    finally
                    {
                        // This close covers the case where opening or setDataSource throws before
                        // the close inside the try is reached.
                        if (fis != null)
                        {
                            try
                            {
                                fis.close();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            else if (url.startsWith("add"))
            {
                // Only URLs starting with "add" that no earlier branch matched arrive here, so
                // "addnote" never does.
                if (meaning.word != null)
                {
                    WordNode word = new WordNode();
                    word.word = meaning.word;
                    String text = "";
                    // The saved meaning is the page text before the first "<hr>". If the tag is
                    // missing or sits at position 0, the whole text is kept; for example, "n.
                    // apple<hr>more" stores "n. apple".
                    if (meaning.meaningText != null)
                    {
                        text = new String(meaning.meaningText);
                        int end = text.indexOf("<hr>");
                        if (end > 0)
                        {
                            text = text.substring(0, end);
                        }
                    }
                    word.meaning = text;
                    // inDate holds today's date formatted as yyyy-MM-dd.
                    word.inDate = (new DateHelper()).format("yyyy-MM-dd");
                    // Only bookType 0 uses the selected group, storing -1 as 0; every other type
                    // files the word under group 0.
                    if (meaning.app.getDictLoader().bookType == 0)
                    {
                        word.group_id = (meaning.app.getDictLoader().groupId == -1 ? 0 : meaning.app.getDictLoader().groupId);
                    }
                    else
                    {
                        word.group_id = 0;
                    }
                    WordDao dao = new WordDao(meaning.context);
                    // A word already stored under the same text is rejected with a toast. Only a
                    // new word is inserted, mirrored in the loader's cached list and given a study
                    // card.
                    if (dao.countByWord(word.word) <= 0)
                    {
                        word.id = dao.insertWord(word);
                        // The cached list receives the same node, now carrying its database id, at
                        // index 0.
                        meaning.app.getDictLoader().words.add(0, word);
                        Toast.makeText(meaning.context, "生词本已添加", Toast.LENGTH_SHORT).show();

                        String[] arr = meaning.app.getDictSearch().lookupWord(word.word);
                        // lookupWord's third element is parsed as the word's position; text that
                        // is not a number would throw NumberFormatException here.
                        int position = Integer.parseInt(arr[2]);
                        WordCardDao wordCardDao = new WordCardDao(meaning.context);

                        // At most one card is created per user and position, so an existing card
                        // for this word is left as it is.
                        if (wordCardDao.countByWordPos(MyApplication.currentUser.gu_id, position) <= 0)
                        {
                            WordCard wordCard = new WordCard();
                            wordCard.user_id = MyApplication.currentUser.gu_id;
                            wordCard.word_pos = position;
                            wordCard.remember_times = 0;
                            long curTime = new DateHelper().getTimeMillis();
                            wordCard.next_date = 0L;
                            wordCard.rem_date = curTime;
                            wordCard.err_date = curTime;
                            wordCard.wc_status = 2;
                            wordCard.t_count = 1;
                            wordCard.r_count = 0;
                            wordCard.e_count = 1;
                            wordCardDao.insertWordCard(wordCard);
                        }
                    }
                    else
                    {
                        Toast.makeText(meaning.context, "单词已经存在", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        return true;
    }

    MeaningWebViewClient(WordMeaning meaning)
    {
        super();

        this.meaning = meaning;
    }
}
