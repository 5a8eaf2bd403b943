<#-- Default configuration header of a mode, <Vendor>.<Pack>_conf.h: one #define per argument,
     the arguments being the mode's parameter names with their values. -->
/* Configuration header generated from default_conf.ftl */
<#list .data_model?keys as name>
<#assign value = .data_model[name]!"">
<#if value?is_number || value?is_boolean>
#define ${name} ${value?c}
<#elseif value?is_string>
#define ${name} ${value}
</#if>
</#list>
