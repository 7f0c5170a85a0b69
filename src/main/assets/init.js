/*
 * Script of the word page (WordMeaning) and the reading page (WebReader).
 * The app calls init() from <body onLoad>, and the other functions through "javascript:" urls.
 * A text selection is handed to the app bridge rentebex_click.showTrunslateDialog(text, paragraph).
 */
var lastSelection = '';

function byId(id) {
	return document.getElementById(id);
}

function hasClass(el, name) {
	return el && el.className && (' ' + el.className + ' ').indexOf(' ' + name + ' ') >= 0;
}

function init() {
	// A section header folds its content in and out.
	var divs = document.getElementsByTagName('div');
	for (var i = 0; i < divs.length; i++) {
		if (hasClass(divs[i], 'foldContentHeader')) {
			divs[i].onclick = toggleFold;
		}
	}
	document.addEventListener('selectionchange', selectionChanged, false);
	document.addEventListener('touchend', selectionChanged, false);
	document.addEventListener('mouseup', selectionChanged, false);
}

function toggleFold(e) {
	// Links in the header keep their own action.
	if (e && e.target && e.target.tagName == 'A') {
		return;
	}
	var next = this.nextSibling;
	while (next && next.nodeType != 1) {
		next = next.nextSibling;
	}
	if (next && hasClass(next, 'foldContent')) {
		next.style.display = next.style.display == 'none' ? '' : 'none';
	}
}

function selectionChanged() {
	setTimeout(reportSelection, 300);
}

function reportSelection() {
	var sel = window.getSelection ? window.getSelection() : null;
	var text = sel ? String(sel).replace(/^\s+|\s+$/g, '') : '';
	if (text == '' || text == lastSelection) {
		lastSelection = text;
		return;
	}
	lastSelection = text;
	// The paragraph is the data-paragraph of the block that holds the selection.
	var paragraph = '0';
	for (var node = sel.anchorNode; node; node = node.parentNode) {
		if (node.getAttribute && node.getAttribute('data-paragraph') != null) {
			paragraph = node.getAttribute('data-paragraph');
			break;
		}
	}
	if (window.rentebex_click) {
		rentebex_click.showTrunslateDialog(text, paragraph);
	}
}

/* Shows the word's picture (a data: uri). */
function setimage(dataUri) {
	var img = byId('word_image');
	if (img) {
		img.src = dataUri;
		img.style.display = 'inline';
	}
}

/* Switches the etyma block between the word split and the etyma list. */
function changeetymatype() {
	var word = byId('etyma_word');
	var detail = byId('etyma_detail');
	if (!word || !detail) {
		return;
	}
	var showWord = word.style.display == 'none';
	word.style.display = showWord ? '' : 'none';
	detail.style.display = showWord ? 'none' : '';
}

/* Replaces the text of the note section ('' empties it). */
function setNote(text) {
	var div = byId('notediv');
	if (div) {
		div.innerHTML = '';
		div.appendChild(document.createTextNode(text));
	}
}

/*
 * Hides the sections whose header holds a link to closeLink or whose title is title.
 * The close functions get 1 when the source was switched off, 0 when only the tip was dismissed;
 * both hide the section.
 */
function closeSection(closeLink, title) {
	var items = document.getElementsByTagName('li');
	for (var i = 0; i < items.length; i++) {
		var li = items[i];
		var hit = false;
		var links = li.getElementsByTagName('a');
		for (var j = 0; j < links.length && !hit; j++) {
			var href = links[j].getAttribute('href');
			hit = href != null && href.indexOf(closeLink + ':') == 0;
		}
		var h5 = li.getElementsByTagName('h5');
		if (!hit && h5.length > 0) {
			var t = h5[0].textContent || h5[0].innerText || '';
			hit = t.indexOf(title) >= 0;
		}
		if (hit) {
			li.style.display = 'none';
		}
	}
}

function closediglossia(n) {
	closeSection('closediglossia', '双语解释');
}

function closesentence(n) {
	closeSection('closesentence', '经典例句');
}

function closeensource(n) {
	closeSection('closeensource', '词源网');
}

function closechsource(n) {
	closeSection('closechsource', '词源说明');
}

function closeetymonline(n) {
	closeSection('closeetymonline', '不拘一格背单词');
}
