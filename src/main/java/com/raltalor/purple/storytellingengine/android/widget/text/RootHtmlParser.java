package com.raltalor.purple.storytellingengine.android.widget.text;

class RootHtmlParser
{

}
