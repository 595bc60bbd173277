<?xml version="1.0" encoding="UTF-8"?>
<!-- The part count report: each part the product's lines name, with how many lines use it, counted by
     the report's count collector; the report's logo is copied next to the page by the report extension. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:count="xalan://com.velnerix.cme.cmereport.CMEReportCountDataCollector"
    xmlns:ext="xalan://com.velnerix.cme.cmereport.CMEReportXalanExtension"
    exclude-result-prefixes="count ext">
  <xsl:output method="html"/>
  <xsl:template match="/bom">
    <xsl:variable name="counts" select="count:new()"/>
    <xsl:variable name="files" select="ext:new()"/>
    <xsl:if test="count:initialize($counts)"/>
    <xsl:for-each select="line//line">
      <xsl:if test="count:addCountData($counts, string(@name))"/>
    </xsl:for-each>
    <html><body>
      <img src="{ext:setFile($files, '/com/velnerix/placeholder.png', ext:getCurrentDir($files))}"/>
      <h3>Part count: <xsl:value-of select="line/@name"/></h3>
      <table border="1"><tr><th>Part</th><th>Count</th></tr>
        <xsl:for-each select="line//line[not(@name = preceding::line/@name)]">
          <tr><td><xsl:value-of select="@name"/></td><td><xsl:value-of select="count:getCount($counts, string(@name))"/></td></tr>
        </xsl:for-each>
      </table>
    </body></html>
  </xsl:template>
</xsl:stylesheet>
