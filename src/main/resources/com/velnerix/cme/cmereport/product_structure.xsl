<?xml version="1.0" encoding="UTF-8"?>
<!-- The product report: the BOM lines the report exported, as an indented HTML list. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html"/>
  <xsl:template match="/bom">
    <html><body><h3>Product structure</h3><ul><xsl:apply-templates select="line"/></ul></body></html>
  </xsl:template>
  <xsl:template match="line">
    <li><xsl:value-of select="@name"/><xsl:if test="line"><ul><xsl:apply-templates select="line"/></ul></xsl:if></li>
  </xsl:template>
</xsl:stylesheet>
