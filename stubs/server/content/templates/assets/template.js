// Template scripts: the reader calls initPage(width, height) on article pages (sizes in dp), and
// a tap on a section-front teaser tells the app which article (1-based) was chosen.
function selectArticle(index) {
  if (window.AndroidInterface) window.AndroidInterface.articleSelected(String(index));
}

function selectImage() {
  if (window.AndroidInterface) window.AndroidInterface.articleSelected("clickedImage");
}

function initPage(width, height) {
  var c = window.articleContent || {};
  var root = document.getElementById("article");
  var page = root.parentNode;
  page.style.height = height + "px";
  page.style.columnWidth = (width - 24) + "px";
  var html = "<h1>" + (c.headline || "") + "</h1>";
  if (c.standfirst) html += "<p class=\"standfirst\">" + c.standfirst + "</p>";
  if (c.byline) html += "<p class=\"byline\">" + c.byline + "</p>";
  (c.images || []).forEach(function (img) {
    if (!img.url) return;
    html += "<figure onclick=\"selectImage()\"><img src=\"" + img.url + "\" width=\"" + img.width +
      "\" height=\"" + img.height + "\"><figcaption>" + (img.caption || "") +
      (img.credit ? " (" + img.credit + ")" : "") + "</figcaption></figure>";
  });
  html += "<div class=\"description\">" + (c.description || "") + "</div>";
  root.innerHTML = html;
}
